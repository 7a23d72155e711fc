package app.ui;

/**
 * A callback that receives a file item.
 */
public interface ItemCallback {
    /**
     * Called with a single file item.
     */
    void accept(AbstractFileItem selection);
}
