/*
 * Builds on DiskCache2 with an upload side: a TorrentStore log of blobs being uploaded, a
 * size-limited upload block cache that listens to the download cache, and an UploadQueue that
 * handles received pieces for upload. accept and createBufferedReader register a blob with the
 * queue only when its piece map is known, and createPieceSink hands operations the log's file
 * store. On dispose the queue shuts down before the disk caches close.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;

/**
 * Caching and serving blocks, saving cache to file for next execution, and also keeping an upload cache
 * and a log of the pieces queued for upload
 */
public class PersistentCache2 extends DiskCache2
    implements UploadCacheService
{
    private TorrentStore pieceLog;
    private BlockCache2 upCache;
    protected UploadQueue pieceLogger;

    public PersistentCache2(TransferSettings rateLimit, Connection sender, BlockDriver testExecutor, File diskCacheDir, long capacity, IApplicationInfo appInfo)
        throws IOException, InterruptedException, CacheLockException
    {
        // The parent constructor runs first, so the disk storage and the session handler exist
        // before the upload parts are built from them.
        super(rateLimit, sender, testExecutor, diskCacheDir, capacity);
        pieceLog = new TorrentStore(diskCacheDir);
        File logFile = new File(diskCacheDir, "pieces.log");
        Logger pieceLogLogger = LoggerRegistry.getAltLogger("PieceLog", logFile.getAbsolutePath(), 1, 3, "300KB");
        long upPlan = parseLongProperty(appInfo, "uploadBufferSizeInGB");
        upCache = new SizeLimitedBlockCache(pieceLogLogger, diskCacheDir, "UpCache", upPlan);
        // The download cache reports to the upload cache through this listener.
        getDiskStorage().setCacheListener(upCache);
        pieceLogger = new UploadQueue(logFile, pieceLogLogger, upCache, getSessionHandler(), pieceLog);
        // With a saved file store, a DirectoryLister feeds it to the queue; otherwise the queue's
        // finishUpload runs at once.
        if (pieceLog.hasFileStore())
        {
            DirectoryLister handler = new DirectoryLister(pieceLog, requestSink, createPieceSink());
            handler.setListener(pieceLogger);
        } else
        {
            pieceLogger.finishUpload();
        }
    }

    public static long parseLongProperty(IApplicationInfo appInfo, String key)
    {
        // A null appInfo or an absent property yields -1; a value that is not a decimal long makes
        // Long.parseLong throw NumberFormatException.
        String uploadSizePrecursor = appInfo == null ? null : appInfo.getProperty(key);
        long maxSize = -1L;
        if (uploadSizePrecursor != null)
            maxSize = Long.parseLong(uploadSizePrecursor);
        return maxSize;
    }

    @Override
    public boolean accept(BlobId hashes)
    {
        try
        {
            // A blob already being uploaded is accepted without a lookup; otherwise it needs a
            // saved map and the queue's agreement before it is logged for upload. IOExceptions are
            // rethrown unchecked.
            if (pieceLog.isUploading(hashes))
                return true;
            Blob stripeMap = findPieceMap(hashes.getHash());
            if (stripeMap == null || !pieceLogger.announceInterest(hashes, stripeMap))
                return false;
            pieceLog.addTorrent(hashes, stripeMap);
            return true;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateRecord(BlobId hashes)
    {
        Blob stripeMap = findPieceMap(hashes.getHash());
        if (stripeMap != null)
            pieceLog.addTorrent(hashes, stripeMap);
    }

    @Override
    public Operation createBufferedReader(BlobId hashes, DeleterList delegate, byte category, AccessProvider id)
    {
        // A blob logged for upload must have a saved map, which is checked only with assertions; a
        // false result from announceInterest only logs a warning, and the operation is still
        // built.
        if (pieceLog.hasTorrent(hashes.getHash()))
        {
            Blob stripeMap = findPieceMap(hashes.getHash());
            assert stripeMap != null;
            try
            {
                if (!pieceLogger.announceInterest(hashes, stripeMap))
                    log.warn("Copied item that still needs to be uploaded but is not fully in cache: " + hashes);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            return new CreateOperation2(hashes, createPieceSink(), stripeMap, delegate, category, id);
        } else
        {
            return super.createBufferedReader(hashes, delegate, category, id);
        }
    }

    @Override
    public void flush()
    {
        pieceLogger.stopAccepting();
    }

    @Override
    public ContentStreamReader createPieceHandle(CancellableMonitor m, StreamSource s, HashingStrategy2 d)
        throws IOException, InterruptedException
    {
        return createHandle(m, s, pieceLogger, d);
    }

    @Override
    public ContentStreamReader createUploadHandle(CancellableMonitor m, StreamSource s, HashingStrategy2 d, boolean skipProofCheck)
        throws IOException, InterruptedException
    {
        // skipProofCheck wraps the queue in UploadCacheHandler, which first writes the blocks to
        // the disk cache.
        return createHandle(m, s, skipProofCheck ? ((PieceHandler) (new UploadCacheHandler(this))) : ((PieceHandler) (pieceLogger)), d);
    }

    @Override
    public void dispose()
    {
        // The queue shuts down before the caches it reads from are closed.
        pieceLogger.shutdown();
        super.dispose();
        upCache.close();
    }

    @Override
    protected UploadToken createPieceSink()
    {
        try
        {
            // The null check covers calls made before pieceLog is assigned.
            return pieceLog == null ? null : pieceLog.getFileStore();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setPieceListener(PieceCallback listener)
    {
        pieceLog.setListener(listener);
    }

    @Override
    public void queueForUpload(BlobId hashes)
    {
        // queueForUpload, markComplete and cancelUpload map to the queue's prioritize, pauseBlob
        // and abortBlob.
        pieceLogger.prioritize(hashes);
    }

    @Override
    public void markComplete(BlobId hashes)
    {
        pieceLogger.pauseBlob(hashes);
    }

    @Override
    public void cancelUpload(BlobId hashes)
    {
        pieceLogger.abortBlob(hashes);
    }
}
