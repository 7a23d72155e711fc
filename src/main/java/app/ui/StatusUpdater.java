/*
 * Background loop that polls two flags on a StatusService every 500 ms and, when either was set,
 * recomputes the device status and posts a STATUS_CHANGED event. Each flag is read and cleared
 * atomically with getAndSet, so a request set during an update is picked up on the next pass. The
 * status is chosen under the service's lock from a fixed priority order. An event with a
 * StatusSnapshot is posted only when the status changed or an update was forced. The loop ends on
 * interruption, either at the check or during the sleep.
 */
package app.ui;

import java.util.HashSet;

/**
 * runnable which fires an event every time the status changes
 *
 */
class StatusUpdater implements Runnable {
	final StatusService manager;

	StatusUpdater(StatusService manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				// Both flags are taken and cleared before the update; for example, refresh true
				// with update false recomputes but posts only if the status differs.
				final boolean refreshEvent = manager.refreshNeeded.getAndSet(false);
				final boolean forceUpdateEvent = manager.updateNeeded.getAndSet(false);
				if (forceUpdateEvent || refreshEvent) {
					updateStatus(forceUpdateEvent);
				}
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			StatusService.log.debug("UpdateThread interrupted:" + e.getMessage());
		}
	}

	private void updateStatus(boolean forceUpdateEvent) {
		// Connectivity and the device info are read before taking the lock, so the session calls
		// do not run while the lock is held.
		boolean online = isConnected();
		DeviceDiscoveryManager cachedRoofInfo = null;
		try {
			cachedRoofInfo = FacadeApplication.getInstance().getRoofInfo();
		} catch (NotLoggedInException e) {
			// status is computed without roof info
		}
		synchronized (manager.lock) {
			StatusService.log.debug("entering. forceUpdateEvent: " + forceUpdateEvent);
			// Stays NORMAL when the user is not logged in or no condition below applies.
			DeviceStatus st = DeviceStatus.NORMAL;
			manager.removeInactiveBackups();
			// Each flag is true only when its runner exists and is paused; a missing runner counts
			// as not paused.
			final boolean queueRunning = DomainApplication.getQueue().getTaskRunner() != null && DomainApplication.getQueue().getTaskRunner().isPaused();
			final boolean loaderRunning = DomainApplication.getQueue().getLoader() != null && DomainApplication.getQueue().getLoader().isPaused();

			// The first matching condition wins: failures, then pause, backups, sync, transfers,
			// new devices, notifications; for example, a failed sync while a backup runs yields
			// WARNING.
			if (UserSession3.current().isLoggedIn()) {
				if (!manager.failedBackupJobs.isEmpty() || !manager.failedSyncJobs.isEmpty()) {
					st = DeviceStatus.WARNING;
				} else if (manager.syncPaused.get() || queueRunning
						|| loaderRunning) {
					st = DeviceStatus.PAUSED;
				} else if (!manager.backupJobs.isEmpty()) {
					st = DeviceStatus.BACKUP_IN_PROGRESS;
				} else if (manager.hasActiveSync()) {
					st = DeviceStatus.SYNC_IN_PROGRESS;
				} else if (DomainApplication.getQueue().getHandler()
						.hasRunningTransfers()) {
					st = DeviceStatus.UPLOAD_IN_PROGRESS;
				} else if (cachedRoofInfo != null && cachedRoofInfo.getVisibleDevices().size() > 0) {
					st = DeviceStatus.NEW_DEVICE;
				} else if (hasNotifications() && online) {
					st = DeviceStatus.NOTIFICATIONS;
				}
			}

			// A forced update posts even when the status is unchanged, with a fresh snapshot.
			if (st != manager.status || forceUpdateEvent) {
				manager.status = st;
				StatusService.log.debug("new status: " + st.toString());
				// The backup sets are copied into new HashSets so listeners are not affected by
				// later changes in the service.
				StatusSnapshot status = new StatusSnapshot(new HashSet<BackupInfo>(
						manager.backupJobs), new HashSet<BackupInfo>(manager.failedSyncJobs),
						new HashSet<BackupInfo>(manager.failedBackupJobs), DomainApplication
						.getQueue().getHandler().getRunningTransfers(),
						manager.syncPaused.get());
				manager.eventBus.postEvent(AppEvent.STATUS_CHANGED, getClass()
						.getName(), st, status);
			}
		}
	}

	/**
	 * A NotLoggedInException counts as offline.
	 */
	private boolean isConnected() {
		boolean online = false;
		try {
			online = Network.getInstance().getConnectionState().isOnline();
		} catch (NotLoggedInException e) {
			// treated as offline
		}
		return online;
	}

	/**
	 * Whether the logged-in account has notifications; false when not logged in.
	 */
	private boolean hasNotifications() {
		try {
			return UserSession3.current().getAccount().getEntries().hasAny();
		} catch (NotLoggedInException e) {
			return false;
		}
	}
}
