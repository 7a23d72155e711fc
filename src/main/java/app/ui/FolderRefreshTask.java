/*
 * Self-rescheduling task that refreshes a folder container every 30 seconds (1000 × 30 ms) until
 * the container is disposed.
 */
package app.ui;

class FolderRefreshTask implements Runnable {

	final FolderContainer folder;

	FolderRefreshTask(FolderContainer folder) {
		this.folder = folder;
	}

	public void run() {
		if (!folder.disposed) {
			FolderContainer.log.debug("refreshing folder context");
			folder.refresh();
			TaskExecutor.SHARED.schedule(1000L * 30, this);
		}
	}
}
