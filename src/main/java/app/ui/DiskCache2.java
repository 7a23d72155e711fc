/*
 * Extends BaseStore with a disk block cache, a persistent store of piece maps and an external-file
 * requester, so downloaded content survives restarts. Each incoming stream's piece map is saved to
 * the blob store once its reader is built. Outgoing piece streams start from a saved map when one
 * exists, or otherwise save the map when it arrives. The blob store is opened to keep only maps
 * with proofs, and completion is measured from per-piece flags in the block cache.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

/**
 * Caching and getting blocks, and saving cache to file for next execution
 */
public class DiskCache2 extends BaseStore
    implements DiskCacheService
{
    BlobStore blobStore;
    private ExternalStorage pieceCache;

    public DiskCache2(TransferSettings rateLimit, Connection sender, BlockDriver testExecutor, File diskCacheDir, long capacity)
        throws IOException, InterruptedException, CacheLockException
    {
        // With BuildFlags.verboseFlag the store is a NoOpBlockCache; otherwise it is a
        // BoundedCache named "DownCache" limited by capacity.
        super(BuildFlags.verboseFlag ? new NoOpBlockCache() : new BoundedCache(log, diskCacheDir, "DownCache", capacity), rateLimit, sender, testExecutor);
        blobStore = new BlobStore(diskCacheDir, true);
        // super.getCacheManager() is called explicitly because this class's override returns
        // pieceCache, which is still null here; the external storage wraps the base requester.
        pieceCache = new ExternalStorage(diskCacheDir, getDiskStorage(), super.getCacheManager());
    }

    @Override
    protected BlockRequester getCacheManager()
    {
        return pieceCache;
    }

    @Override
    public void storeFile(ContentKey fileHash, VersionedKey keys, File diskFile)
    {
        pieceCache.storeExternal(fileHash, diskFile, keys);
    }

    @Override
    public boolean isStored(BlobId hashes)
    {
        return findPieceMap(hashes.getHash()) != null;
    }

    @Override
    public ContentStreamReader createCachedHandle(CancellableMonitor m, StreamSource s, HashingStrategy2 d, boolean skipProofCheck)
        throws IOException, InterruptedException
    {
        // skipProofCheck routes pieces through CacheReadThroughHandler, which stores blocks on
        // disk before the session uploader sees them; otherwise the session uploader gets them
        // directly.
        return createHandle(m, s, skipProofCheck ? ((PieceHandler) (new CacheReadThroughHandler(this))) : getSessionHandler(), d);
    }

    @Override
    protected ContentStreamReader createHandle(CancellableMonitor m, StreamSource s, PieceHandler h, HashingStrategy2 d)
        throws IOException, InterruptedException
    {
        ContentStreamReader file = super.createHandle(m, s, h, d);
        // Given how blobStore was opened, the map is kept only if it carries proofs.
        blobStore.putPieceMap(file.getTree().getHash(), file.getTree());
        return file;
    }

    @Override
    protected CacheRequest createPieceStream(BlobId hashes)
    {
        Blob stripeMap = blobStore.getPieceMap(hashes.getHash());
        // Without a saved map, RecordingPieceRecord saves the map to blobStore once it is set.
        if (stripeMap == null)
            return new RecordingPieceRecord(this, requestSink, pieceSource, hashes, hashes);
        else
            return new CachingResultProvider(requestSink, pieceSource, hashes, stripeMap);
    }

    protected BlockCache getDiskStorage()
    {
        return (BlockCache)super.getStorage();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // The base storage closes first, then the piece-map store is flushed and the external
        // storage closed.
        blobStore.close();
        pieceCache.close();
    }

    protected Blob findPieceMap(ContentKey fileHash)
    {
        return blobStore.getPieceMap(fileHash);
    }

    @Override
    public double getCompletion(ContentKey merkleRoot, boolean fileExists)
    {
        // Example: three pieces with flags 32, 16 and 0 give 48 / 96 = 0.5. An existing external
        // copy reports 1.0 without reading flags, and a missing map or an IOException reports 0.
        if (fileExists && pieceCache.hasExternal(merkleRoot))
            return 1.0D;
        Blob stripeMap = blobStore.getPieceMap(merkleRoot);
        if (stripeMap == null)
            return 0.0D;
        int total = 0;
        int have = 0;
        try
        {
            BlockCache buffer = getDiskStorage();
            for (PieceHash piece : stripeMap.getPieces())
            {
                total += 32;
                have += buffer.getFlags(piece);
            }

        }
        catch (IOException e)
        {
            log.warn("", e);
            return 0.0D;
        }
        return (double)have / (double)total;
    }

    @Override
    public long getTotalSize()
    {
        return getDiskStorage().getUsedSize();
    }

    @Override
    public void clearCache()
    {
        getDiskStorage().clear();
    }

    @Override
    public void setCapacity(long maxSize)
    {
        getDiskStorage().setMaxSize(maxSize);
    }

    @Override
    public long getUsedSize()
    {
        return getDiskStorage().getSize();
    }

    @Override
    public Operation createBufferedReader(BlobId hashes, DeleterList delegate, byte category, AccessProvider id)
    {
        return new RegisterOperation(hashes, delegate, category, id);
    }

    @Override
    public Operation createSimpleReader(BlobId hashes, byte category, AccessProvider id)
    {
        return new TypeChangeOperation(hashes, category, id);
    }

    /**
     * Precondition: the operation must be a DeleteOperation, as createHandler returns; any other
     * type fails the cast.
     */
    public void applyTo(Operation createOp, AccessProvider id)
    {
        ((DeleteOperation)createOp).applyTimestamps(id);
    }

    @Override
    public String readPiece(ContentKey fileHash, String string)
        throws IoFailureException2
    {
        return pieceCache.getPath(fileHash, string);
    }

    @Override
    protected BlockStore getStorage()
    {
        return getDiskStorage();
    }

}
