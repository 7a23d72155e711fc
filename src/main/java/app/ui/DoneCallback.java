package app.ui;

/**
 * Callback that provides the result of done processing.
 */
public interface DoneCallback extends ByteSink {

    /**
     * Called to notify the client of done processing.
     */
    void done();
}
