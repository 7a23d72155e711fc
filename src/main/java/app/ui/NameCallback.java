package app.ui;

/**
 * Notifies the caller that the name is available.
 */
public interface NameCallback extends ByteSink {

    /**
     * Called with the name.
     *
     * @param name
     *            the name.
     */
    void onName(String name);
}
