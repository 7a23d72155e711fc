package app.ui;

/**
 * A queued status change of a path in a backup task; running it applies the status to the target
 * tracker. A null path stands for all marks of the task.
 */
class StatusEvent implements Runnable {
	final FileStatusTracker owner;
	private final Path path;
	private final BackupInfo info;
	private final FileStatus status;
	private final FileStatusTracker target;

	StatusEvent(FileStatusTracker owner, Path path, BackupInfo info, FileStatus status, FileStatusTracker target) {
		this.owner = owner;
		this.path = path;
		this.info = info;
		this.status = status;
		this.target = target;
	}

	@Override
	public void run() {
		target.setStatus(path, info, status);
	}
}
