package app.ui;

/**
 * Unchecked carrier for a ContentException thrown inside a Comparator, so that ListSorter can
 * unwrap it and rethrow the original after the sort.
 */
public class ItemRuntimeException extends RuntimeException {

    private final ContentException itemException;

    public ItemRuntimeException(ContentException itemException) {
        super(itemException);
        this.itemException = itemException;
    }

    public ContentException getItemException() {
        return itemException;
    }
}
