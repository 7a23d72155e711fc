package app.ui;

/** 
 * Drag source that asks an ItemsProvider for the drag items at given coordinates.
 */
public class ItemsDropTarget extends SelectionDragSource {

    private ItemsProvider source;

    public ItemsDropTarget(ItemsProvider source) {
        // Composite and drag effect are taken from the provider once, at construction.
        super(source.getComposite(), source.getDragSourceEffect());
        this.source = source;
    }

    /**
     * The provider decides which items are dragged at the given point.
     */
    @Override
    public FileView<?>[] itemsAt(int x, int y) {
        return source.getItems(x, y);
    }

}
