package app.ui;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Content backed by a store item of the caching file system.
 */
public abstract class ItemContent implements Content {

    protected final CachingFileSystem fileSystem;
    private AbstractFileItem2 item;
    private boolean modified;

    protected ItemContent(CachingFileSystem fileSystem, AbstractFileItem2 item) {
        this.fileSystem = fileSystem;
        this.item = item;
    }

    protected AbstractFileItem2 getItem() {
        return item;
    }

    protected void setItem(AbstractFileItem2 item) {
        this.item = item;
    }

    protected AbstractFileItem2 getContentItem() {
        return item;
    }

    @Override
    public Path getPath() {
        try {
            return getContentItem().getPath();
        } catch (ContentException e) {
            throw new UncheckedIOException(toIOException(e));
        }
    }

    public Path getSnapshot() throws IOException {
        try {
            return getContentItem().getPath();
        } catch (ContentException e) {
            throw toIOException(e);
        }
    }

    /** Sets the modified flag and returns whether the content was modified before. */
    public synchronized boolean markModified(boolean modified) {
        boolean before = this.modified;
        this.modified = modified;
        return before;
    }

    public long getLastModified() {
        return getContentItem().getModificationDate();
    }

    /** Store items keep the time the store gives them. */
    @Override
    public void setLastModified(long time) throws IOException {
    }

    @Override
    public FileStore2 getFileSystem() {
        return fileSystem;
    }

    /** A blocked item or one locked for editing may not be written. */
    static boolean isProtected(AbstractFileItem2 item) throws ContentException {
        return item.isBlocked() || item.isLockedForEdit();
    }

    /** Access to a blocked item is restricted. */
    static boolean hasRestrictedAccess(AbstractFileItem2 item) throws ContentException {
        return item.isBlocked();
    }

    /** Wraps any cause in a plain IOException so callers only handle IO errors. */
    static IOException toIOException(Throwable e) {
        IOException ex = new IOException();
        ex.initCause(e);
        return ex;
    }
}
