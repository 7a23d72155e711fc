package app.ui;

/**
 * Told when the entries of a folder of the virtual file system change.
 */
public interface DirectoryChangeListener {

    void notifyDirectoryUpdated(Path path, ChangeType changeType);
}
