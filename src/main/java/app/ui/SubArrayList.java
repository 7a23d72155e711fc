package app.ui;

/**
 * List iterator over size elements of an array starting at offset, positioned at index.
 */
final class SubArrayList<T> extends AbstractList<T> {
    private final T[] array;
    private final int offset;

    SubArrayList(int size, int index, T[] array, int offset) {
        super(size, index);
        this.array = array;
        this.offset = offset;
    }

    @Override
    protected T get(int index) {
        return array[offset + index];
    }
}
