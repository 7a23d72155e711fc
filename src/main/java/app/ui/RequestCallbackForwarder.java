package app.ui;

/**
 * Relays errors and failures to a reply handler unchanged. On a blob result it initializes the
 * owning provider once, while its value is still null, and then passes the owner's stored value,
 * not the incoming result, to the handler.
 */
class RequestCallbackForwarder implements BlobResultHandler {
    final ReplyHandler callback;
    final CachingResultProvider owner;
    static final boolean assertionsOff;

    @Override
    public void onError(final SerializableException error) {
        callback.onError(error);
    }

    @Override
    public void onFailure(final ChainedIOException exc) {
        callback.onFailure(exc);
    }

    @Override
    public void onBlobResult(final ReplyStatus status, final Blob result,
            final DownloadPermission permission, final PieceTable pieceTable) {

        if (!assertionsOff && result == null) {
            throw new AssertionError();
        }

        // Only the first reply initializes the owner; later ones leave its state alone and the
        // handler gets the value stored first.
        if (owner.getValue() == null) {
            owner.initialize(status, result, pieceTable.getPieceHash(),
                    permission, pieceTable);
        }
        callback.storeResult(owner.getValue());
    }

    RequestCallbackForwarder(final CachingResultProvider owner,
            final ReplyHandler callback) {
        this.owner = owner;
        this.callback = callback;
    }

    static {
        // The null check above follows the assertion setting of CachingResultProvider.
        assertionsOff = !CachingResultProvider.class.desiredAssertionStatus();
    }
}
