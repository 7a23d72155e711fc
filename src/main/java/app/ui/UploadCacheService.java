/*
 * Adds upload control to a disk cache: accepting blobs through Acceptor2, refreshing their upload
 * records, handles that route received pieces to the upload queue, a piece listener, and queueing,
 * completing or cancelling a blob's upload. PersistentCache2 implements it through its UploadQueue
 * and TorrentStore.
 */
package app.ui;

import java.io.IOException;

public interface UploadCacheService
    extends Acceptor2, DiskCacheService
{

    public abstract void updateRecord(BlobId blobId);

    public abstract ContentStreamReader createUploadHandle(CancellableMonitor monitor, StreamSource source, HashingStrategy2 hashing, boolean skipProofCheck)
        throws IOException, InterruptedException;

    public abstract ContentStreamReader createPieceHandle(CancellableMonitor monitor, StreamSource source, HashingStrategy2 hashing)
        throws IOException, InterruptedException;

    public abstract RegisterOperation createReader(BlobId blobId, ContentStreamReader reader, DeleterList deleterList, byte category, AccessProvider accessProvider);

    public abstract void setPieceListener(PieceCallback callback);

    public abstract void applyTo(Operation operation, AccessProvider accessProvider);

    public abstract void queueForUpload(BlobId blobId);

    public abstract void markComplete(BlobId blobId);

    public abstract void cancelUpload(BlobId blobId);
}
