package app.ui;

/**
 * Fetcher requesting elements synchronously; a failed retrieval is thrown as an element error and
 * waiting is not cut short by interruption.
 */
final class CheckedFetcher implements Fetcher {

    @Override
    public Element2 fetch(MetaStore store, ElementProcessor processor, KeyPair key) throws ElementException {
        return store.requestMetaSync(processor, key, false);
    }
}
