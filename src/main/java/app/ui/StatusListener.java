package app.ui;

/**
 * Callbacks from FileStatusTracker, called on whatever thread changed the status.
 */
public interface StatusListener {
    /**
     * This method is invoked whenever the status of a file changes.
     */
    void onFileChanged(Path file, BackupInfo backupInfo);

    /**
     * Invoked when the state of a whole backup info was updated.
     */
    void onFileUpdated(BackupInfo monitoredFolder);

    /**
     * Invoked to indicate that components should refresh themselves.
     */
    void onRefresh();

    /**
     * @return Whether this StatusListener shall refresh the UI on dispose
     */
    boolean shouldRefreshOnDispose();
}
