/*
 * Starts and stops change monitoring for a location. Local paths get a watch on a file-system
 * monitor that is created on first use. LanladexAccessRule locations register a poll listener for
 * the resolved item through a listener registry. Other location types throw when starting and are
 * ignored when stopping. startMonitoring reports failure by logging and returning false rather
 * than throwing, except for interruption.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import org.slf4j.Logger;

public class SyncMonitorManager {
	// Created lazily; always access through getMonitor()
	private FileMonitor monitor;

	private ListenerRegistry2 lockManager;
	private Session2 owner;

	public SyncMonitorManager(Session2 owner, TaskDispatcher dispatcher) {
		this.owner = owner;
		lockManager = new ListenerRegistry2(dispatcher);
	}

	public boolean startMonitoring(Location path, ChangeRegistry listener,
			Logger log) throws InterruptedException {
		if (path instanceof LocalPath) {
			String fileSystemPath = ((LocalPath) path).getPath();
			try {
				if (getMonitor() != null) {
					FileMonitor monitor = getMonitor();
					monitor.addWatch(new File(fileSystemPath),
							EnumSet.allOf(ChangeKind2.class), listener);
					return true;
				} else {
					return false;
				}
			} catch (IOException e) {
				log.error("Unable to create File Monitor for"
						+ fileSystemPath);
				return false;
			} catch (LinkageError e) {
				log.error(Messages
						.getString("SyncTask.CouldNotStartFSMonitor"), e);
				return false;
			} catch (Exception e) {
				// InterruptedException is rethrown so the caller still sees the interrupt; every
				// other exception becomes a logged false.
				if (e instanceof InterruptedException)
					throw (InterruptedException) e;
				log.error("Internal JNotify error ", e);
				return false;
			}
		}
		if (path instanceof LanladexAccessRule) {
			PollListener internalListener = listener.getPollListener();
			// Without a poll listener there is nothing to register, so monitoring counts as not
			// started.
			if (internalListener != null) {
				FolderItem2 item = (FolderItem2) owner
						.getEntryByRef(((LanladexAccessRule) path).getEndpoint());
				item.activate();
				lockManager.addListener(item, internalListener);
				return true;
			} else {
				return false;
			}
		}
		throw new RuntimeException("Unsuported Location");
	}

	public void stopMonitoring(Location root, ChangeRegistry listener) {
		if (root instanceof LocalPath) {
			if (getMonitor() != null)
				getMonitor().removeWatch(listener);
		} else if (root instanceof LanladexAccessRule) {
			lockManager.removeListener(((LanladexAccessRule) root).getEndpoint());
		}
	}

	/**
	 * Synchronized so concurrent callers share one monitor instead of each creating its own.
	 */
	private synchronized FileMonitor getMonitor() {
		if (monitor == null)
			monitor = new FileWatcher();
		return monitor;
	}
}
