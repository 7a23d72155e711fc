package app.ui;

/**
 * Stored sync state of the sync-enabled tasks, read back as the storage a task's filter is
 * checked against.
 */
public interface SyncStateManager {
	StorageProvider load(BackupInfo config, BackupInfo task);
}
