/*
 * Ties a chunk-list content record to its LargeCacheFile cache entry but refuses every transfer.
 * Both openStream variants throw, readAt throws DefaultRequest, startTransfer returns null, and
 * both fetch variants report failure to their callbacks at once. Only local cache access, the
 * expected length, and reset (which closes the cached stream) still do work.
 */
package app.ui;

import java.io.IOException;

public class LegacyFragment extends CachedContent {
    public LegacyFragment(FileCache2 index, ChunkListContent node) {
        super(index, node);
    }

    public ChunkListContent getNode() {
        return (ChunkListContent) super.getRecord();
    }

    @Override
    public Task3 openStream(KeyPair parent, VersionedKey key, long expire) throws IOException, StrictFormatException {
        // A fragment with any local progress gets StrictFormatException instead of the IOException
        // thrown in every other case.
        if (getSource().getProgress() > 0)
            throw new StrictFormatException();
        
        throw new IOException("fragment downloads no longer supported");
    }

    @Override
    public void reset() {
        // Resetting only closes the cached stream, if there is one, and never opens a new one.
        try {
            LargeCacheFile stream = getStream();
            if (stream != null)
                stream.close();
        } catch (IOException e) {
            log.error("", e);
        }
    }

    @Override
    public synchronized Task3 openStream(KeyPair parent, long expire) throws IOException, StrictFormatException {
        // A complete fragment gets StrictFormatException; any other fragment gets the IOException
        // below.
        if (isComplete())
            throw new StrictFormatException();
        
        throw new IOException("fragment downloads no longer supported");
    }

    @Override
    public synchronized Task3 readAt(long expire, KeyPair... parents) throws DefaultRequest {
        throw new DefaultRequest();
    }

    public LargeCacheFile createSource(FileCache2 index) {
        return new LargeCacheFile(index, getNode().getHash(), getNode().getChunkRef(), getNode().getSize());
    }

    public LargeCacheFile getStream() {
        // A cache entry of another type under the same hash is logged, passed to
        // ClimbCoordinator.resolveConflict, and reported as null, which is why reset checks for
        // null.
        try {
            return (LargeCacheFile) super.getCache();
        }
        catch (ClassCastException e) {
            LocalFile node = super.getCache();
            log.error("Hashkey conflict: " + getNode() + ", " + getNode().getSize() + ", " + node, e);
            ClimbCoordinator.resolveConflict(node);
            return null;
        }
    }

    public LargeCacheFile getSource() {
        return (LargeCacheFile) super.getOrCreateCache();
    }

    @Override
    protected Task3 startTransfer(KeyPair parent, LocalFile stream, long expire, Priority priority) {
        return null;
    }

    @Override
    public long getRawLength() {
        // The length comes from the LargeCacheFile reached through getSource, not from the
        // record's size.
        return getSource().getExpectedLength();
    }

    @Override
    public void fetch(CacheSession request, FlagsListener callback) {
        // Reports both flags as false without contacting storage.
        callback.onFlags(false, false);
    }

    @Override
    public void fetch(TransferCallback callback, KeyPair parent) {
        callback.onDone(getNode(), false);
    }

    @Override
    public LocalFile createCache(FileCache2 index) {
        return createSource(index);
    }

    @Override
    public LocalFile getOrCreateCache() {
        return getSource();
    }

    @Override
    public LocalFile getCache() {
        return getStream();
    }

    @Override
    public SizedContent getRecord() {
        return getNode();
    }

    @Override
    public BaseContent getDescriptor() {
        return getNode();
    }

}
