package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;

/**
 * Handles overlay icon changes in the task-bar, depending for example on application events.
 * 
 * 
 */

public class TaskBarManager implements EventHandler {
	/**
	 * Built once in the constructor; the overlay setters only hand out images from it.
	 */
	private final LogoImages overlayImages;
	/**
	 * Starts as NORMAL, so the first refresh clears any overlay.
	 */
	DeviceStatus status = DeviceStatus.NORMAL;

	final Display display;


	/**
	 * Creates the manager and registers it for the events that change the task bar overlay
	 * icons.
	 */
	public TaskBarManager(final Display display) {
		this.display = display;

		// Create a list of images that will later be used for overlaying tasbar icons.
		this.overlayImages = new LogoImages(128, false);

		// Set default icon overlay.
		this.refresh();

		UserSession3.eventBus().subscribe(
			this,
			new AppEvent[] {
				AppEvent.STATUS_CHANGED,
				AppEvent.WINDOW_OPENED,
				AppEvent.USER_LOGGED_IN,
				AppEvent.USER_LOGGED_OUT,
				AppEvent.DOWNLOAD_STATE_CHANGED,
				AppEvent.UPLOAD_STATE_CHANGED});
	}


	final TaskItem getTaskItem(final Shell shell) {
		ShellIconLoader.setShellIcons(shell);

		final TaskBar taskBar = this.display.getSystemTaskBar();
		// The platform may have no task bar; callers must handle a null item.
		if (taskBar == null) {
			return null;
		}
		final TaskItem taskItem;
		// When the OS type is 1 the application-wide task item is used; otherwise the item belongs
		// to this shell.
		final int osType = FacadeApplication.getService(Preferences.class).getLevel();
		if (osType == 1) {
			taskItem = taskBar.getItem(null);
		} else {
			taskItem = taskBar.getItem(shell);
		}
		return taskItem;
	}


	@Override
	public void handleEvent(final AppEvent event, final Object evtSrc, final Object... evtData) 
	{
		switch (event) {
			case STATUS_CHANGED:
				// evtData[0] must be a DeviceStatus for this event, or the cast throws.
				final DeviceStatus status = (DeviceStatus) evtData[0];
				// An unchanged status is ignored, so no redundant refresh is queued.
				if (status == this.status) {
					return;
				}
				this.status = status;

			case WINDOW_OPENED:
			case USER_LOGGED_IN:
			case USER_LOGGED_OUT:
			case DOWNLOAD_STATE_CHANGED:
			case UPLOAD_STATE_CHANGED:
				this.refresh();
				break;
			default:
				break;
		}

	}


	/**
	 * Update device status and task bar UI
	 */
	private void refresh() {
		// asyncExec cannot be called on a disposed display, so the refresh is skipped after
		// shutdown.
		if (this.display.isDisposed()) {
			return;
		}
		this.display.asyncExec(new TaskBarRefreshTask(this));
	}


	/**
	 * Update task bar menu according to current user state
	 */
	final void updateMenu() {
		final TaskBar taskBar = this.display.getSystemTaskBar();
		if (taskBar == null) {
			return;
		}

		// This always uses the application-wide item, matching getTaskItem when the OS type is 1.
		final TaskItem taskItem = taskBar.getItem(null);
		setTaskItemMenu(taskItem);
	}


	/**
	 * Helper method that sets the TaskItem menu using swt specific setMenu() method
	 * 
	 * @param taskItem
	 */
	private void setTaskItemMenu(final TaskItem taskItem) {

		if (UserSession3.current().isLoggedIn()) {
			// The previous menu, its items and the shell it was created on are disposed before a
			// new one is built, so repeated refreshes do not pile up shells.
			final Menu oldMenu = taskItem.getMenu();
			if (oldMenu != null) {
				taskItem.setMenu(null);
				for (final MenuItem element : oldMenu.getItems()) {
					element.dispose();
				}
				oldMenu.getShell().dispose();
				oldMenu.dispose();
			}
			try {
				final MenuAction ACTION_EXIT = SystrayManager.createExitAction();
				final MenuAction ACTION_TOGGLE_MAINWINDOW = SystrayManager.getToggleMainWindowAction();
				final MenuAction ACTION_OPEN_CACHE_FOLDER = SystrayManager.getOpenCacheFolderAction();
				// Each rebuild creates its own hidden Shell; the disposal above releases it on the
				// next rebuild.
				final Menu menu = new Menu(new Shell(), SWT.POP_UP);
				MenuEntry.create(menu, ACTION_EXIT, SWT.PUSH);
				MenuEntry.create(menu, ACTION_TOGGLE_MAINWINDOW, SWT.PUSH);
				if (FacadeApplication.getService(Preferences.class).getLevel() != 1) {
					// A no-op entry goes between the window actions and the cache-folder action;
					// these two are added only when the OS type is not 1.
					MenuEntry.create(menu, (new NoOpAction()).bindContext(null, null), SWT.PUSH);
					MenuEntry.create(menu, ACTION_OPEN_CACHE_FOLDER, SWT.PUSH);
				}
				taskItem.setMenu(menu);
			} catch (final NullPointerException e) {
				taskItem.setMenu(null);
			}
		} else {
			final Menu oldMenu = taskItem.getMenu();
			taskItem.setMenu(null);
			if (oldMenu != null) {
				oldMenu.getShell().dispose();
			}
		}
	}


	/**
	 * Helper method that clears the current overlay.
	 * 
	 * @param taskItem
	 */
	final void clearOverlay(final TaskItem taskItem) {
		taskItem.setOverlayImage(null);
	}


	/**
	 * Helper method that changes the overlay to a refresh symbol.
	 * 
	 * @param taskItem
	 */
	final void setBusyOverlay(final TaskItem taskItem) {
		taskItem.setOverlayImage(this.overlayImages.getSyncOverlay());
	}


	/**
	 * Helper method that changes the overlay to warning symbol.
	 * 
	 * @param taskItem
	 */
	final void setWarningOverlay(final TaskItem taskItem) {
		taskItem.setOverlayImage(this.overlayImages.getWarningOverlay());
	}


	/**
	 * Helper method that changes the overlay to pause symbol.
	 * 
	 * @param taskItem
	 */
	final void setPausedOverlay(final TaskItem taskItem) {
		taskItem.setOverlayImage(this.overlayImages.getPausedOverlay());
	}


	final void setNewDeviceOverlay(final TaskItem taskItem) {
		taskItem.setOverlayImage(this.overlayImages.getNewDeviceOverlay());
	}
}
