package app.ui;

/**
 * Receives the outcome of an element fetch, either a result or an error.
 */
public interface ResultCallback {


    public void onResult(ElementFetch fetch);


    public void onError(ElementFetch fetch);

    /**
     * Whether the element, read from the cache, is watched from now on; its cached copy may then
     * lack a write made before, so it is fetched.
     */
    public default boolean startsWatching(KeyPair pair) {
        return false;
    }
}
