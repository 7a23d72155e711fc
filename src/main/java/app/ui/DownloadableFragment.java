/*
 * Ties a single-chunk content record to its CachedFile2 cache entry and manages at most one
 * download (secondary) and one upload (primary) transfer. openStream and readAt are synchronized,
 * so concurrent callers reuse the registered transfer instead of starting another one. Downloads
 * start on the queue's ensureStorage, uploads on getStorage. The cache accessors inherited from
 * CachedContent all route to the CachedFile2-typed getSource, getStream and createSource.
 */
package app.ui;

public class DownloadableFragment extends CachedContent {
    public DownloadableFragment(FileCache2 index, OneChunkContent node) {
        super(index, node);
        assert node != null;
    }

    public OneChunkContent getNode() {
        return (OneChunkContent) super.getRecord();
    }

    /**
     * A complete fragment refuses a new download with StrictFormatException. Otherwise an already
     * running download just gains the parent as another group.
     */
    @Override
    public synchronized Task3 openStream(KeyPair parent, long expire) throws StrictFormatException {
        if (isComplete())
            throw new StrictFormatException();

        Task3 task = getSecondaryTransfer();
        if (task == null) {
            SmallDownload download = new SmallDownload(getNode(), getSource(), expire, parent);
            setSecondary(download);
            download.start(DomainApplication.getQueue().ensureStorage());
            return download;
        }
        else {
            assert task.isActive();
            task.addGroup(parent);
            return task;
        }
    }

    public CachedFile2 getStream() {
        // A cache entry of another LocalFile type under the same hash is logged as a conflict,
        // passed to ClimbCoordinator.resolveConflict, and reported as null.
        try {
            return (CachedFile2) super.getCache();
        }
        catch (ClassCastException e) {
            LocalFile node = super.getCache();
            log.error("Hashkey conflict: " + getNode() + ", " + getNode().getSize() + ", " + node, e);
            ClimbCoordinator.resolveConflict(node);
            return null;
        }
    }

    public CachedFile2 getSource() {
        return (CachedFile2) super.getOrCreateCache();
    }

    public CachedFile2 createSource(FileCache2 index) {
        return new CachedFile2(index, getNode().getHash(), getNode().getSize());
    }

    @Override
    protected Task3 startTransfer(KeyPair parent, LocalFile stream, long expire, Priority priority) {
        // Hint requests never start a transfer. A complete fragment also yields null, because
        // openStream, called with the current time as expiry, throws StrictFormatException.
        if (priority == Priority.HINT)
            return null;
        
        try {
            Task3 download = getSecondaryTransfer();
            if (download == null)
                download = openStream(parent, Clock.milliTime());
            else
                assert download.isActive();
            
            return download;
        }
        catch (StrictFormatException e) {
            return null;
        }
    }

    @Override
    public synchronized Task3 readAt(long expire, KeyPair... parents) throws FileNotHereException {
        Task3 task = getPrimaryTransfer();
        if (task == null) {
            SmallUpload upload = new SmallUpload(getNode(), getStream(), parents, expire);
            setPrimary(upload);
            upload.start(DomainApplication.getQueue().getStorage());
            return upload;
        }
        else
            return task;
    }

    @Override
    public long getRawLength() {
        // Returns the record's size passed through CryptoUtil.alignTo16.
        return CryptoUtil.alignTo16(getNode().getSize());
    }
    
    @Override
    public void fetch(CacheSession request, FlagsListener callback) {
        request.ensureStorage().onHeader(callback, getNode().getHash());
    }
    
    @Override
    public void fetch(TransferCallback callback, KeyPair parent) {
        // Storage results come back through the adapter, reported against this fragment's node.
        BooleanListener3 adapter = new FragmentCallbackAdapter(this, callback);
        OneChunkContent node = getNode();
        DomainApplication.getQueue().ensureStorage().onBeginStream(adapter, node, parent);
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
