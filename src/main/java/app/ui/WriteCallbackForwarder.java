package app.ui;

/**
 * Relays errors and failures to a block reply listener unchanged. On each blob part it
 * re-initializes the owning provider with the new status, permission and piece table while keeping
 * its cached value, and only then notifies the listener.
 */
class WriteCallbackForwarder implements BlobPartHandler {
    final BlockReplyListener callback;
    final PieceHash key;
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
    public void onBlobPart(final ReplyStatus status,
            final DownloadPermission permission, final PieceTable pieceTable) {

        if (!assertionsOff && status == null) {
            throw new AssertionError();
        }

        // Runs on every part, not only the first, so the owner always holds the latest status and
        // table before the listener is told.
        owner.initialize(status, owner.cachedValue, key, permission, pieceTable);

        callback.onReply(permission, pieceTable);
    }

    WriteCallbackForwarder(final CachingResultProvider owner,
            final BlockReplyListener callback, final PieceHash key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    static {
        // The null check above follows the assertion setting of CachingResultProvider.
        assertionsOff = !CachingResultProvider.class.desiredAssertionStatus();
    }
}
