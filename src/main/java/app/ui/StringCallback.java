package app.ui;

/**
 * Notifies the caller that a single string result is available.
 */
public interface StringCallback extends ByteSink {

    /**
     * Called with the resulting string.
     *
     * @param result
     *            the result string.
     */
    void onString(String result);
}
