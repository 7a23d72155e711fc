/*
 * Persists piece maps keyed by content key in a "Blobs" cache under the given folder, filtering
 * them by whether each map carries proofs.
 */
package app.ui;

import java.io.File;

public class BlobStore
{

    public BlobStore(File folder, boolean allowUnverifiedBlocks)
        throws InterruptedException, CacheLockException
    {
        PersistentCache buffer = new PersistentCache(new DefaultErrorHandler(), folder, "Blobs", new ContentHashSerializer(), new PieceMapSerializer());
        blobs = new ExceptionSafeCache<ContentKey, Blob>(buffer);
        // Passing allowUnverifiedBlocks true makes skipUnverified false, and then only maps with
        // proofs are stored or returned; passing false stores and returns every map.
        skipUnverified = !allowUnverifiedBlocks;
    }

    public void putPieceMap(ContentKey fileHash, Blob stripeMap)
    {
        if (skipUnverified || stripeMap.hasProofs())
            blobs.put(fileHash, stripeMap);
    }

    public Blob getPieceMap(ContentKey fileHash)
    {
        Blob result = blobs.get(fileHash);
        if (result != null && !skipUnverified && !result.hasProofs())
            result = null;
        return result;
    }

    public void close()
    {
        blobs.flush();
    }

    private boolean skipUnverified;
    private ExceptionSafeCache<ContentKey, Blob> blobs;
}
