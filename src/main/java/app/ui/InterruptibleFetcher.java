package app.ui;

/**
 * Fetcher requesting elements synchronously; an interruption restores the interrupt flag and is reported as an element error.
 */
final class InterruptibleFetcher implements Fetcher {

    @Override
    public Element2 fetch(MetaStore store, ElementProcessor processor, KeyPair key) throws ElementException {

        try {
            return store.requestMetaSync(processor, key, true);
        } catch (Exception e) {
            // The interrupt reaches here undeclared from the interruptible blocking result.
            if (!(e instanceof InterruptedException)) throw e;
            // Restores the interrupt flag so callers further up the stack still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new ElementReceptionFailedException(key, e);
        }
    }

}
