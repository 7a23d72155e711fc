package app.ui;

/**
 * Notifies the caller of the result of a reset request.
 */
public interface ResetCallback extends ByteSink {

    /**
     * This method is called when the result is available.
     */
    void reset();
}
