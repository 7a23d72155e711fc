package app.ui;

/**
 * Notifies the caller of the result of a save operation.
 */
public interface SaveCallback extends ByteSink {

    /**
     * This method is called when the result is available.
     */
    void save();
}
