package app.ui;

/**
 * Decides whether an item of the store is shown in the file system.
 */
public interface ItemFilter4 {

    boolean accepts(AbstractFileItem2 item);
}
