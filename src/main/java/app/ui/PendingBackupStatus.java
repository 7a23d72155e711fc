package app.ui;

/**
 * A file path relative to the root of a backup task that covers it.
 */
class PendingBackupStatus {
	final FileStatusTracker tracker;
	private final BackupInfo backupInfo;
	private final Path path;

	PendingBackupStatus(FileStatusTracker tracker, BackupInfo backupInfo, Path path) {
		this.tracker = tracker;
		this.backupInfo = backupInfo;
		this.path = path;
	}

	public BackupInfo getBackupInfo() {
		return backupInfo;
	}

	public Path getPath() {
		return path;
	}
}
