package app.ui;

/**
 * Fetcher taking the element straight from the store's request, without waiting on a blocking
 * result.
 */
final class DirectFetcher implements Fetcher {

    @Override
    public Element2 fetch(MetaStore store, ElementProcessor processor, KeyPair key) {
        return store.requestMeta(processor, key);
    }
}
