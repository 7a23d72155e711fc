/*
 * Callbacks from ChangeRegistry: a new status starting, a finished status snapshot, and errors.
 */
package app.ui;

public interface SyncTaskListener2 {

    void onFullScan(boolean start);

    void onStatus(StatusUpdate copy);

    void onError(BackupException backupException);

}
