package app.ui;

/**
 * Reads its elements by index from the backing list.
 */
class IndexedListView extends AbstractList {

    /**
     * View over a range of the backing list. The offset and capacity are handled by the
     * superclass. get passes the index straight to the backing list.
     */
    final ImmutableList list;

    IndexedListView(ImmutableList list, int offset, int capacity) {
        super(offset, capacity);
        this.list = list;
    }

    @Override
    protected Object get(int index) {
        return list.get(index);
    }
}
