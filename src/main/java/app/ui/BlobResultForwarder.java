/*
 * Wraps a ReplyHandler for a CachingResultProvider, passing errors and failures straight through
 * and turning each stored value into the provider's cached one before handing it on.
 */
package app.ui;

/** Forwards events to the wrapped callback, storing the first received value in the provider. */
class BlobResultForwarder implements ReplyHandler {

    final ReplyHandler delegate;
    final CachingResultProvider outer;

    BlobResultForwarder(CachingResultProvider outer, ReplyHandler delegate) {
        this.outer = outer;
        this.delegate = delegate;
    }

    @Override
    public void onError(SerializableException e) {
        delegate.onError(e);
    }


    @Override
    public void onFailure(ChainedIOException e) {
        delegate.onFailure(e);
    }

    @Override
    public void storeResult(Blob value) {
        assert value != null : outer.key;
        // The first value wins: if a later delivery carries a different Blob, the delegate still
        // receives the one cached first.
        if (outer.getValue() == null) {
            outer.setCachedValue(value);
        }

        delegate.storeResult(outer.getValue());
    }

}
