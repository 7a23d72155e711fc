/*
 * Contract for a block cache that receives incoming streams as ContentStreamReaders, builds
 * readers and operations for stored blobs, dispatches flag and cancel replies, and exposes its
 * download and upload throttles. BaseStore implements it, and DiskCacheService extends it with
 * disk-backed calls.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public interface CacheService
{

    public abstract PieceTracker getPieceTracker();

    public abstract void addListener(TrafficListener listener);

    public abstract ContentStreamReader receiveStream(InputStream in)
        throws IOException, InterruptedException;

    public abstract void onEvent(PauseHandler handler, BlobId blobId);

    public abstract void onStatus(FlagListener listener, BlobId blobId);

    public abstract Operation createHandler(BlobId blobId, AccessProvider accessProvider);

    public abstract CachedFileReader createStream(BlobId blobId, VersionedKey keys, long expectedSize);

    public abstract void dispose();

    public abstract UploadControl getDownloadThrottle();

    public abstract UploadControl getUploadThrottle();

    public abstract void flush3();
}
