/*
 * A Runnable that TaskBarManager.refresh queues on the display thread. It redraws the task bar
 * entry of each visible, undisposed shell, picking the overlay image from the manager's current
 * status.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskItem;

/**
 * Update the task bar according to the device states
 * 
 * 
 */
class TaskBarRefreshTask implements Runnable {
	final TaskBarManager manager;


	TaskBarRefreshTask(final TaskBarManager manager) {
		this.manager = manager;
	}


	@Override
	public void run() {
		final Shell[] shells = this.manager.display.getShells();
		if (shells.length == 0) {
			return;
		}

		for (final Shell element : shells) {
			if (element.isDisposed() || !element.isVisible()) {
				continue;
			}

			final TaskItem taskItem = this.manager.getTaskItem(element);
			if (taskItem != null && !taskItem.isDisposed()) {
				// At preferences level 1 the task menu is rebuilt as well, and getTaskItem returns
				// the shared task item instead of one per shell.
				if (FacadeApplication.getService(Preferences.class).getLevel() == 1) {
					this.manager.updateMenu();
				}

				// Normal and notification states clear the overlay. Every in-progress state shows
				// the sync image, and warning, paused and new-device each use their own image.
				switch (this.manager.status) {
					case NORMAL:
					case NOTIFICATIONS:
						this.manager.clearOverlay(taskItem);
						break;
					case BACKUP_IN_PROGRESS:
					case UPLOAD_IN_PROGRESS:
					case SYNC_IN_PROGRESS:
						this.manager.setBusyOverlay(taskItem);
						break;
					case WARNING:
						this.manager.setWarningOverlay(taskItem);
						break;
					case PAUSED:
						this.manager.setPausedOverlay(taskItem);
						break;
					case NEW_DEVICE:
						this.manager.setNewDeviceOverlay(taskItem);
				}

			}
		}
	}
}
