package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a folder open and reloads it every 30 seconds until disposed.
 */
class FolderContainer {
	static final Logger log = LoggerFactory.getLogger(FolderContainer.class);

	private final FolderItem2 folder;

	volatile boolean disposed;

	FolderContainer(FolderItem2 folder) {
		this.folder = folder;
		TaskExecutor.SHARED.schedule(1000L * 30, new FolderRefreshTask(this));
	}

	void refresh() {
		folder.refresh();
	}

	void dispose() {
		disposed = true;
	}
}
