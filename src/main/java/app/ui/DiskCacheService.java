/*
 * Adds disk-specific calls to CacheService: capacity and size queries, clearing, completion of a
 * content key, storing whole files, handles that can bypass proof checks, and creation of reader
 * and register operations. DiskCache2 implements it.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public interface DiskCacheService
    extends CacheService
{

    public abstract void clearCache();

    public abstract void setCapacity(long maxSize);

    public abstract long getTotalSize();

    public abstract long getUsedSize();

    public abstract double getCompletion(ContentKey contentKey, boolean fileExists);

    public abstract ContentStreamReader createCachedHandle(CancellableMonitor monitor, StreamSource source, HashingStrategy2 hashing, boolean skipProofCheck)
        throws IOException, InterruptedException;

    public abstract void storeFile(ContentKey contentKey, VersionedKey keys, File file);

    /**
     * True when the piece map of the blob is stored here.
     */
    public abstract boolean isStored(BlobId blobId);

    public abstract String readPiece(ContentKey contentKey, String s)
        throws IoFailureException2;

    /**
     * In DiskCache2, createBufferedReader builds a RegisterOperation without a stream, while
     * createReader, inherited from BaseStore, needs the reader's root to match the blob's key.
     */
    public abstract Operation createBufferedReader(BlobId blobId, DeleterList deleterList, byte category, AccessProvider accessProvider);

    public abstract Operation createSimpleReader(BlobId blobId, byte category, AccessProvider accessProvider);

    public abstract RegisterOperation createReader(BlobId blobId, ContentStreamReader handle, DeleterList deleterList, byte category, AccessProvider accessProvider);

    public abstract void applyTo(Operation operation, AccessProvider accessProvider);
}
