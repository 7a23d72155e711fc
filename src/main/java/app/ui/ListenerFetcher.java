package app.ui;

/**
 * Fetcher requesting elements synchronously that also hands every element it fetched to a
 * listener; a failed retrieval is thrown, so the caller can report the failures together.
 */
final class ListenerFetcher implements Fetcher {

    private final ElementListener listener;

    ListenerFetcher(ElementListener listener) {
        this.listener = listener;
    }

    @Override
    public Element2 fetch(MetaStore store, ElementProcessor processor, KeyPair key) throws ElementException {
        Element2 element = store.requestMetaSync(processor, key, false);
        listener.onElementReady(element);
        return element;
    }
}
