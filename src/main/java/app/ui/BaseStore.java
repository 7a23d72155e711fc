/*
 * Builds and wires the shared transfer parts of a file cache: a reply dispatcher and a
 * piece-message sender on one connection, upload and download throttles, a piece uploader, a piece
 * tracker and a block requester over the given block store. Incoming streams go through
 * createHandle, which registers the stream with the tracker while a ContentStreamReader is built
 * around a piece handler. Outgoing reads go through createStream, which pairs a per-blob piece
 * stream with the block requester. Subclasses replace createPieceStream, createPieceSink,
 * getCacheManager and createHandle to add disk and upload caching, and the calls made in this
 * class reach those overrides.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Caching and getting blocks of raw file data */
public class BaseStore
    implements CacheService
{
    protected static final Logger log = LoggerFactory.getLogger(BaseStore.class);
    private final BlockStore storage;
    protected final ReplyVisitor requestSink;
    protected final BlockDriver context;
    protected final MessageVisitor2 pieceSource;
    private final BlockRequester cacheManager;
    private final PieceUploader2 sessionHandler;
    private final PieceTracker pieceTracker;
    private final UploadControl downloadThrottle;
    private final UploadControl uploadThrottle;

    protected BaseStore(final BlockStore storage, TransferSettings rateLimit, Connection sender, BlockDriver testExecutor)
    {
        this.storage = storage;
        requestSink = new ReplyDispatcher(sender);
        context = testExecutor;
        pieceSource = new PieceMessageSender(sender);
        // When BuildFlags.verboseFlag is set, downloads are not throttled and blocks are read
        // through CachingBlockReader; otherwise a RateLimiter2 in its non-upload mode throttles
        // the piece uploader and a Downloader fetches blocks.
        if (BuildFlags.verboseFlag)
            downloadThrottle = new NoOpTransferListener();
        else
            downloadThrottle = new RateLimiter2(rateLimit, false);
        // One RateLimiter instance serves both as the upload throttle and as the pacing for the
        // Downloader built below.
        RateLimiter rateLimiter = new RateLimiter(rateLimit);
        uploadThrottle = rateLimiter;
        sessionHandler = new PieceUploader2(pieceSource, context, downloadThrottle);
        pieceTracker = new PieceTracker();
        if (BuildFlags.verboseFlag)
        {
            cacheManager = new CachingBlockReader(storage);
            return;
        } else
        {
            cacheManager = new Downloader(storage, context, rateLimiter);
            return;
        }
    }

    @Override
    public PieceTracker getPieceTracker()
    {
        return pieceTracker;
    }

    /**
     * DiskCache2 overrides this to return its external-storage requester, and createStream reads
     * the requester only through this method, so the override takes effect there.
     */
    protected BlockRequester getCacheManager()
    {
        return cacheManager;
    }

    protected final PieceUploader2 getSessionHandler()
    {
        return sessionHandler;
    }

    @Override
    public void addListener(TrafficListener stat)
    {
        sessionHandler.setListener(stat);
    }

    @Override
    public ContentStreamReader receiveStream(InputStream in)
        throws IOException, InterruptedException
    {
        return receiveCached(in, true);
    }

    public ContentStreamReader receiveCached(InputStream in, boolean needProof)
        throws IOException, InterruptedException
    {
        // With needProof a fresh KeyedHashStrategy is used; otherwise the hashing strategy passed
        // on is null.
        return receiveStreamWithListener(in, needProof ? new KeyedHashStrategy() : ((HashingStrategy2) (null)));
    }

    public ContentStreamReader receiveStreamWithListener(InputStream in, HashingStrategy2 listener)
        throws IOException, InterruptedException
    {
        // No cancel monitor is supplied, and the piece handler is the shared session uploader.
        return createHandle(null, new NamedInputStream(in), getSessionHandler(), listener);
    }

    protected ContentStreamReader createHandle(CancellableMonitor m, StreamSource s, PieceHandler h, HashingStrategy2 d)
        throws IOException, InterruptedException
    {
        // The tracker entry lasts only for the constructor call: it is disposed in finally whether
        // the reader is built or construction throws.
        ProgressTracker pr = pieceTracker.track(s);
        try
        {
            return new ContentStreamReader(m, pr, h, d);
        }
        finally
        {
            pr.dispose();
        }
    }

    public RegisterOperation createReader(BlobId hashes, ContentStreamReader handle, DeleterList delegate, byte category, AccessProvider id)
    {
        // Precondition: the blob id's content key must match the reader's root node; this is
        // checked only when assertions are enabled.
        assert hashes.getHash().equals(handle.getRootNode());
        handle.add(hashes);
        return new CreateOperation2(hashes, createPieceSink(), handle.getTree(), delegate, category, id);
    }

    protected UploadToken createPieceSink()
    {
        // Subclasses with an upload log return a real token, so createReader's operation must
        // accept a null one.
        return null;
    }

    @Override
    public void onEvent(PauseHandler delegate, BlobId component)
    {
        // onEvent forwards as a flag message and onStatus below forwards as a cancel message, both
        // through the same reply dispatcher.
        requestSink.dispatchFlag(delegate, component);
    }

    @Override
    public void onStatus(FlagListener delegate, BlobId component)
    {
        requestSink.dispatchCancel(delegate, component);
    }

    @Override
    public CachedFileReader createStream(BlobId hashes, VersionedKey keys, long expectedSize)
    {
        return new CachedFileReader(createPieceStream(hashes), getCacheManager(), keys, expectedSize);
    }

    public DeleteOperation createSession(BlobId hashes, AccessProvider id)
    {
        return new DeleteOperation(hashes, id);
    }

    protected CacheRequest createPieceStream(BlobId hashes)
    {
        return new CachingResultProvider(requestSink, pieceSource, hashes);
    }

    protected BlockStore getStorage()
    {
        return storage;
    }

    @Override
    public UploadControl getDownloadThrottle()
    {
        return downloadThrottle;
    }

    @Override
    public UploadControl getUploadThrottle()
    {
        return uploadThrottle;
    }

    @Override
    public void dispose()
    {
        // Only the block store is closed here; subclasses close their own caches around this call.
        storage.close();
    }

    @Override
    public void flush3()
    {
        sessionHandler.initHttpUploader();
    }

    @Override
    public Operation createHandler(BlobId hashes, AccessProvider id)
    {
        // Returns a DeleteOperation, the type DiskCache2.applyTo casts its argument to.
        return createSession(hashes, id);
    }
}
