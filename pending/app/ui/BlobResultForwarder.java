package app.ui;

/** Forwards events to the wrapped callback, storing the first received value in the provider. */
class BlobResultForwarder implements ResultCallback {

    final ResultCallback delegate;
    final CachingResultProvider outer;

    BlobResultForwarder(CachingResultProvider outer, ResultCallback delegate) {
        this.outer = outer;
        this.delegate = delegate;
    }

    @Override
    public void notifyError(SerializableException e) {
        delegate.notifyError(e);
    }


    @Override
    public void notifyAbort(ChainedIOException e) {
        delegate.notifyAbort(e);
    }

    @Override
    public void storeResult(Blob value) {
        assert value != null : outer.key;
        if (outer.getValue() == null) {
            outer.setCachedValue(value);
        }

        delegate.storeResult(outer.getValue());
    }

}
