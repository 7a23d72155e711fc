package app.ui;

/**
 * Raised when a detail of an item (such as its icon) cannot be looked up; callers skip the rest
 * of that item.
 */
public class ItemLookupException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
