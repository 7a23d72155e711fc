package app.ui;

/**
 * Callback interface for error handlers treating errors of {@link EntryIndex#collectWithHandler(MetaStore, ElementProcessor, ElementKey,
 * ErrorHandler, boolean, byte[])}.
 */
public interface ErrorHandler {
    /**
     * Gets called if some issue occurs while retrieving a particular element key.
     *
     * @param key the key to which the error corresponds
     * @param e   the ElementException which occurred on retrieving the given element
     * @throws ElementException to interrupt the surrounding operation
     */
    void onError(ElementKey key, ElementException e) throws ElementException;
}
