package app.ui;

/**
 * Facility for retrieving an element via a {@link MetaStore}.
 */
public interface Fetcher {

    /**
     * Shared instances; fetchers hold no per-call state.
     */
    Fetcher DIRECT = new DirectFetcher();

    Fetcher CHECKED = new CheckedFetcher();

    /**
     * Restores this thread's interrupt flag if interrupted while waiting for the retrieval to complete.
     */
    Fetcher INTERRUPTIBLE = new InterruptibleFetcher();

    /**
     * Fetches a single element from a store and returns the entry instance.
     *
     * @param store     the store to use
     * @param processor the processor to use
     * @param key       the element key to fetch
     * @return the entry
     * @throws ElementException if the element could not be retrieved
     */
    Element2 fetch(MetaStore store, ElementProcessor processor, KeyPair key) throws ElementException;
}
