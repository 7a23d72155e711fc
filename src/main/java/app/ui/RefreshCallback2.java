package app.ui;

/**
 * Notifies the caller of the result of a refresh request.
 */
public interface RefreshCallback2 extends ByteSink {

    /**
     * This method is called when the result is available.
     */
    void refresh();
}
