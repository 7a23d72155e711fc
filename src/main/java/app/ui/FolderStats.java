package app.ui;

/**
 * Counts of the files and folders below a folder.
 */
public final class FolderStats {

    private final long fileCount;
    private final long folderCount;

    public FolderStats(long fileCount, long folderCount) {
        this.fileCount = fileCount;
        this.folderCount = folderCount;
    }

    public long getFileCount() {
        return fileCount;
    }

    public long getFolderCount() {
        return folderCount;
    }
}
