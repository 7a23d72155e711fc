/*
 * Answers requests for one blob key, serving a cached Blob or cached piece reply when present and
 * otherwise dispatching to the ReplyVisitor store with a forwarder that receives the answer.
 * initialize fills the value together with source, version, permission and piece table under the
 * instance lock; until source is set, piece requests always go to the store.
 */
package app.ui;

/**
 * Request that answers from cached values once they are known and dispatches to the store otherwise.
 */
public class CachingResultProvider implements CacheRequest {

    Blob cachedValue;
    final BlobId key;

    private final ReplyVisitor store;
    private final MessageVisitor2 loader;

    private ReplyStatus source;
    private PieceHash version;
    private DownloadPermission data;
    private PieceTable extra;


    public CachingResultProvider(ReplyVisitor store, MessageVisitor2 loader, BlobId key) {
        this.key = key;
        this.store = store;
        this.loader = loader;
    }

    public CachingResultProvider(ReplyVisitor store, MessageVisitor2 loader, BlobId key, Blob record) {
        this(store, loader, key);
        cachedValue = record;
    }

    @Override
    public void addCallback(ReplyHandler callback) {
        // The field is read once into a local so the null check and the reply use the same value.
        final Blob blob = this.cachedValue;
        if (blob == null) {
            store.dispatchBlob(new BlobResultForwarder(this, callback), key);
        } else {
            callback.storeResult(blob);
        }
    }

    @Override
    public void addCallback(ReplyHandler callback, int extra) {
        final Blob blob = this.cachedValue;
        if (blob == null) {
            store.dispatchIndexed(new RequestCallbackForwarder(this, callback), key, extra);
        } else {
            callback.storeResult(blob);
        }
    }

    @Override
    public void onResult(BlockReplyListener callback, PieceHash version) {
        if (source == null) {
            store.dispatchPiece(new WriteCallbackForwarder(this, callback, version), key, version);
        } else {
            final PieceHash recordVersion;
            final DownloadPermission data;
            final PieceTable extra;
            // Snapshot under the lock so the three values come from the same initialize call.
            synchronized (this) {
                recordVersion = this.version;
                data = this.data;
                extra = this.extra;
            }

            // The cached reply is used only for the same version with data present; any other
            // version is loaded through the loader from the recorded source.
            if (data == null || recordVersion == null || !recordVersion.equals(version)) {
                loader.visitReply(callback, version, source);
            } else {
                callback.onReply(data, extra);
            }
        }
    }

    @Override
    public Blob getValue() {
        return cachedValue;
    }

    protected synchronized void setCachedValue(Blob value) {
        assert value != null;
        this.cachedValue = value;
    }

    protected final synchronized void initialize(ReplyStatus source, Blob value, PieceHash version,
                         DownloadPermission reference, PieceTable extra) {
        setCachedValue(value);
        this.source = source;
        this.version = version;
        this.data = reference;
        this.extra = extra;
    }

    @Override
    public BlobId describe() {
        return key;
    }

}
