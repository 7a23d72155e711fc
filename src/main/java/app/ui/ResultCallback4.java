package app.ui;

/**
 * Notifies the caller of a resulting element key.
 */
public interface ResultCallback4 {

    /**
     * Called with the resulting key.
     *
     * @param key
     *            the key.
     */
    void onResult(ElementKey key);
}
