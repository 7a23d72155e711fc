/*
 * Base for FileStore2 entries that wrap a FileNode3 and serve as both FileRequest and Content.
 * create picks RemoteFolder for a TransferItem and RemoteFile for a BlockFileSource and records
 * the path it was resolved at. Any other item type trips the assertion or, with assertions off,
 * yields null. Accessors delegate to the item and turn its ContentException into an IOException
 * with the cause attached; exists instead reports such a failure as false.
 */
package app.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

abstract class StoreEntry implements FileRequest, Content {

    private FileStore2 store;
    private FileNode3 item;
    private Path path;

    static StoreEntry create(FileStore2 store, Path path, Item item) {
        StoreEntry entry = null;
        if (item instanceof TransferItem) {
            entry = new RemoteFolder(store, (TransferItem) item);
        } else if (item instanceof BlockFileSource) {
            entry = new RemoteFile(store, (BlockFileSource) item);
        }
        assert (entry != null);
        if (entry != null) {
            // path is set only here, so entries built directly through the constructor keep a null
            // path.
            entry.path = path;
        }
        return entry;
    }

    public StoreEntry(FileStore2 store, FileNode3 item) {
        this.store = store;
        this.item = item;
    }

    protected FileNode3 getItem() {
        return item;
    }

    @Override
    public boolean exists() {
        try {
            // Existence is read from the item's isShared flag.
            return item.isShared();
        } catch (ContentException e) {
            return false;
        }
    }

    /**
     * The IOException has no message; the original exception is kept as its cause.
     */
    protected static IOException toIOException(Throwable e) {
        IOException ex = new IOException();
        ex.initCause(e);
        return ex;
    }

    @Override
    public long getLastModified() throws IOException {
        try {
            return item.getModificationDate();
        } catch (ContentException e) {
            throw toIOException(e);
        }
    }

    @Override
    public void setLastModified(long lastModifiedMillis) throws IOException {
        try {
            // Only an Item can take a new modification time; any other FileNode3 fails with
            // IOException.
            if (!(item instanceof app.ui.Item)) {
                throw new IOException();
            }
            ((Item) item).setLastModified(lastModifiedMillis);
        } catch (ContentException e) {
            throw toIOException(e);
        }
    }

    @Override
    public Path getFileItem() throws FileNotFoundException, InterruptedIOException {
        return resolveItem(getItem());
    }

    /**
     * A ContentException becomes a FileNotFoundException, and its cause is not attached.
     */
    static Path resolveItem(FileNode3 item) throws FileNotFoundException, InterruptedIOException {
        try {
            return item.getPrimaryRef();
        } catch (ContentException e) {
            throw new FileNotFoundException("could not read item");
        }
    }

    /** The path in its store at which this entry was resolved. */
    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public String toString() {
        return item.toString();
    }

    /**
     * Returns the item's own path as a FileName, not the Path the entry was resolved at.
     */
    @Override
    public FileName getFileName() throws IOException {
        try {
            return item.getPath();
        } catch (ContentException e) {
            throw toIOException(e);
        }
    }

    @Override
    public FileStore2 getFileSystem() {
        return store;
    }
}
