package app.ui;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A store item of the caching file system as a file request: a folder request for a folder, a
 * file entry for a file.
 */
public class ItemEntry implements FileRequest {

    private final CachingFileSystem fileSystem;
    private final AbstractFileItem2 item;

    protected ItemEntry(CachingFileSystem fileSystem, AbstractFileItem2 item) {
        this.fileSystem = fileSystem;
        this.item = item;
    }

    static FileRequest create(CachingFileSystem fileSystem, AbstractFileItem2 item) {
        if (item instanceof FolderItem2) {
            return new FolderItemEntry(fileSystem, item);
        }
        if (item instanceof FileNode2) {
            return new FileNodeEntry(fileSystem, item);
        }
        return new ItemEntry(fileSystem, item);
    }

    public AbstractFileItem2 getItem() {
        return item;
    }

    @Override
    public FileName getFileName() {
        return item.getNameInfo();
    }

    @Override
    public Path getPath() {
        try {
            return item.getPath();
        } catch (ContentException e) {
            throw new UncheckedIOException(ItemContent.toIOException(e));
        }
    }

    @Override
    public boolean exists() {
        return !item.isDeleted();
    }

    @Override
    public long getLastModified() {
        return item.getModificationDate();
    }

    @Override
    public boolean isReadOnly() {
        try {
            if (item instanceof FolderItem2) {
                return FolderContent.isReadOnlyItem(item);
            }
            return LinkedItemContent.isReadOnlyItem(item);
        } catch (ContentException e) {
            return true;
        }
    }

    @Override
    public Path getFileItem() {
        return getPath();
    }

    @Override
    public String toString() {
        return "ItemEntry " + item + " of " + fileSystem;
    }

    private static class FolderItemEntry extends ItemEntry implements FolderRequest {
        FolderItemEntry(CachingFileSystem fileSystem, AbstractFileItem2 item) {
            super(fileSystem, item);
        }
    }

    private static class FileNodeEntry extends ItemEntry implements FileItemEntry {
        FileNodeEntry(CachingFileSystem fileSystem, AbstractFileItem2 item) {
            super(fileSystem, item);
        }

        @Override
        public long getLength() throws IOException {
            try {
                return getItem().getSize();
            } catch (ContentException e) {
                throw ItemContent.toIOException(e);
            }
        }
    }
}
