package app.ui;

/**
 * Notifies the caller that close is ready.
 */
public interface CloseCallback extends ByteSink {

    /**
     * Called with the close.
     */
    void close();
}
