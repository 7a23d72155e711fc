/*
 * Metadata lookup that first checks a given map of cache entries and falls back to the entry cache
 * for any other key.
 */
package app.ui;

import java.util.HashMap;

public class CachingResolver implements MetaStore {

    private final EntryCache store;
    private final HashMap<ElementKey, CacheEntry> bindings;

    public CachingResolver(EntryCache store, HashMap<ElementKey, CacheEntry> bindings) {
        this.store = store;
        this.bindings = bindings;
    }

    @Override
    public Element2 getMeta(KeyPair link) {
        return requestMeta(null, link);
    }

    @Override
    public Element2 requestMeta(ElementProcessor session, KeyPair link) {
        // A bound entry is loaded with this resolver, so elements it refers to also resolve
        // through the bindings first.
        CacheEntry container = bindings.get(link.getElement());
        if (container != null) {
            return container.load(session, this);
        }
        return store.getMeta(link);
    }

    @Override
    public void requestMetaAsync(ElementProcessor session, KeyPair link, ElementListener callback) {
        try {
            // Runs the lookup synchronously on the caller's thread and reports the result or the
            // error before returning.
            callback.onElementReady(requestMetaSync(session, link, false));
        } catch (ElementException e) {
            callback.onError(e);
        }
    }

    @Override
    public Element2 requestMetaSync(ElementProcessor session, KeyPair link, boolean fetch) throws ElementException {
        // The fetch flag is ignored.
        return requestMeta(session, link);
    }

    @Override
    public void requestMetaInto(KeyPair link, ArrivalGuard sync) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
