package app.ui;

/**
 * A folder as resolved from its path. It exists while it is reachable, and the item behind it
 * is itself.
 */
public interface DirectoryEntry extends FolderRequest {

    FileName getName();

    boolean isTemporary();

    default boolean isSymlink() {
        return false;
    }

    @Override
    default FileName getFileName() {
        return getName();
    }

    @Override
    default boolean exists() {
        return true;
    }

    @Override
    default Path getFileItem() {
        return getPath();
    }
}
