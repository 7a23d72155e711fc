/*
 * File entry that reads, writes and truncates remote content through a BlockFile fetched lazily
 * from its BlockFileSource node. Every data method first opens a block file when none is held or
 * the held one is no longer valid. flush2 flushes, closes and drops it, so the next access fetches
 * a new one. All state is guarded by the instance monitor, and an interrupt restores the thread's
 * flag and ends the call early.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteFile extends StoreEntry implements ContentHandle,
        SeekableContent {

    private static final Logger log = LoggerFactory
            .getLogger(RemoteFile.class);

    /**
     * Null until ensureOpen first runs, and null again after each flush2.
     */
    private BlockFile content;
    /**
     * Written only through markModified, which hands back the previous value.
     */
    private boolean modified;

    public RemoteFile(FileStore2 store, BlockFileSource item) {
        super(store, item);
        if (RemoteFile.log.isTraceEnabled()) {
            RemoteFile.log.trace("creating item content for " + getNode()
                    + " id=" + System.identityHashCode(getNode()));
        }
    }

    @Override
    public synchronized boolean isReadOnly() {
        try {
            // Writable only when the node's attributes allow WRITE; if they cannot be read, the
            // file counts as read-only.
            return !getNode().getAttributes().allows(Permission.WRITE);
        } catch (ContentException e) {
            return true;
        }
    }

    protected BlockFileSource getNode() {
        return (BlockFileSource) super.getItem();
    }

    @Override
    public synchronized long getLength() throws IOException {
        try {
            return getNode().getSize();
        } catch (ServiceException2 e) {
            throw toIOException(e);
        }
    }

    @Override
    public synchronized int read(ByteBuffer buffer, long position, int size)
            throws IOException {
        try {
            if (RemoteFile.log.isDebugEnabled()) {
                RemoteFile.log.debug("RemoteFile " + this + " reading "
                        + buffer.remaining() + " bytes from offset " + position);
            }
            ensureOpen();
            int ret = content.read(buffer, position, size);
            // Only when assertions are enabled is the returned count checked to be non-negative.
            assert ret >= 0 : ret;
            if (RemoteFile.log.isDebugEnabled()) {
            }
            return ret;
        } catch (InterruptedException e) {
            // The interrupt flag is set again for the caller, and the read reports 0 bytes.
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    @Override
    public synchronized void close() {
        RemoteFile.log.debug("closing " + this);
    }

    @Override
    public synchronized void truncate(long value) throws IOException {
        try {
            RemoteFile.log.debug("truncating to length " + value);
            // Permission is checked before ensureOpen, so truncating a read-only file never
            // fetches a block file.
            checkWritable();
            ensureOpen();
            this.content.truncate(value);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void checkWritable() throws TransferIOException {
        if (isReadOnly()) {
            throw new TransferIOException();
        }
    }

    private void ensureOpen() throws IOException {
        try {
            // A block file that reports itself invalid is replaced by a fresh one from the node,
            // not reused.
            if ((this.content == null) || !this.content.isValid()) {
                RemoteFile.log.trace("getting new content for " + this);
                this.content = getNode().getBlockFile();
                this.content.open();
            }
        } catch (ServiceException2 e) {
            throw toIOException(e);
        }
    }

    @Override
    public synchronized int write(ByteBuffer buffer, long off)
            throws IOException {
        try {
            if (RemoteFile.log.isDebugEnabled()) {
                RemoteFile.log.debug(
                        "writing remote content for {}, pos={}, len={} ",
                        new Object[] { this, off, buffer.remaining() });
            }
            checkWritable();
            ensureOpen();
            RemoteFile.log.debug("file content= {}", this.content);
            return this.content.write(buffer, off);
        } catch (CacheFullException cacheFull) {
            // A full cache reaches callers as an IOException carrying the original cause.
            throw new CauseIOException(cacheFull);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    @Override
    public synchronized String toString() {
        return "id=" + System.identityHashCode(this) + " " + getNode().toString();
    }

    @Override
    public boolean flush2(boolean metaData) throws IOException {
        // Flushing with nothing open is a no-op; the result is false in every case, and metaData
        // only appears in the log.
        RemoteFile.log.debug("flush(clean:" + metaData + ") " + this);
        synchronized (this) {
            if (this.content != null) {
                try {
                    RemoteFile.log.trace("flushing content " + this);
                    try {
                        this.content.flush();
                    } catch (TimeoutException e) {
                        InterruptedIOException io = new InterruptedIOException();
                        io.initCause(e);
                        // A flush timeout is reported as an InterruptedIOException whose cause is
                        // the TimeoutException.
                        throw io;
                    }
                    RemoteFile.log.trace("did flush content " + this);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    try {
                        this.content.close();
                    } finally {
                        RemoteFile.log.trace("setting content to null");
                        this.content = null;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected FileNode3 getItem() {
        return getNode();
    }

    @Override
    public Path getSnapshot() {
        return getPath();
    }

    @Override
    public synchronized boolean markModified(boolean modified) {
        boolean before = this.modified;
        this.modified = modified;
        return before;
    }

}
