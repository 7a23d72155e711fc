package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the client's overall status: it follows the sync and backup events on the application's
 * event bus, and a worker thread turns them into STATUS_CHANGED events. It also holds the status
 * items (update and setup prompts) shown as announcements in the main window.
 */
public class StatusService implements EventHandler {

	static final Logger log = LoggerFactory.getLogger(StatusService.class);

	private static StatusService instance;

	final Object lock = new Object();

	final AtomicBoolean refreshNeeded = new AtomicBoolean();

	final AtomicBoolean updateNeeded = new AtomicBoolean(true);

	final AtomicBoolean syncPaused = new AtomicBoolean();

	DeviceStatus status = DeviceStatus.NORMAL;

	final Set<BackupInfo> backupJobs = new HashSet<BackupInfo>();

	final Set<BackupInfo> failedSyncJobs = new HashSet<BackupInfo>();

	final Set<BackupInfo> failedBackupJobs = new HashSet<BackupInfo>();

	private final Set<BackupInfo> activeSyncJobs = new HashSet<BackupInfo>();

	final List<StatusItem> statusItems = new CopyOnWriteArrayList<StatusItem>();

	final EventBus2 eventBus;

	private StatusService(EventBus2 eventBus) {
		this.eventBus = eventBus;
	}

	/**
	 * Creates the service on the application's event bus and starts its worker thread. Later calls
	 * keep the running service.
	 */
	public static synchronized void initialize() {
		if (instance == null) {
			EventBus2 bus = UserSession3.current().getEventBus();
			instance = new StatusService(bus);
			bus.subscribe(instance, AppEvent.SYNC_PAUSED, AppEvent.SYNC_UNPAUSED, AppEvent.SYNC_STARTED,
					AppEvent.SYNC_FAILED, AppEvent.SYNC_FINISHED, AppEvent.BACKUP_STARTED, AppEvent.BACKUP_FAILED,
					AppEvent.BACKUP_FINISHED, AppEvent.NOTIFICATIONS_CHANGED, AppEvent.USER_LOGGED_IN,
					AppEvent.USER_LOGGED_OUT);
			WorkerThread worker = new WorkerThread(instance);
			worker.setName("StatusUpdater");
			worker.setDaemon(true);
			worker.start();
		}
	}

	public static synchronized StatusService getInstance() {
		return instance;
	}

	@Override
	public void handleEvent(AppEvent event, Object source, Object... args) {
		BackupInfo task = args.length > 0 && args[0] instanceof BackupInfo ? (BackupInfo) args[0] : null;
		synchronized (lock) {
			switch (event) {
			case SYNC_PAUSED:
				syncPaused.set(true);
				break;
			case SYNC_UNPAUSED:
				syncPaused.set(false);
				break;
			case SYNC_STARTED:
				activeSyncJobs.add(task);
				failedSyncJobs.remove(task);
				break;
			case SYNC_FAILED:
				activeSyncJobs.remove(task);
				failedSyncJobs.add(task);
				break;
			case SYNC_FINISHED:
				activeSyncJobs.remove(task);
				failedSyncJobs.remove(task);
				break;
			case BACKUP_STARTED:
				backupJobs.add(task);
				failedBackupJobs.remove(task);
				break;
			case BACKUP_FAILED:
				backupJobs.remove(task);
				failedBackupJobs.add(task);
				break;
			case BACKUP_FINISHED:
				backupJobs.remove(task);
				failedBackupJobs.remove(task);
				break;
			default:
				break;
			}
		}
		refreshNeeded.set(true);
	}

	boolean hasActiveSync() {
		return !activeSyncJobs.isEmpty();
	}

	/**
	 * Drops backups that no longer run, in case their finish event was missed. Called with the
	 * lock held.
	 */
	void removeInactiveBackups() {
		for (BackupInfo job : new ArrayList<BackupInfo>(backupJobs)) {
			if (!job.isProcessing()) {
				backupJobs.remove(job);
			}
		}
	}

	public void addStatusItem(StatusItem item) {
		statusItems.add(item);
		scheduleUpdate();
	}

	/**
	 * Forces a status event and refreshes the main window, so changed status items show.
	 */
	void scheduleUpdate() {
		updateNeeded.set(true);
		FacadeApplication.asyncExec(new RefreshTask8(this));
	}

	/**
	 * One announcement per status item, for the given window, with the item's link that runs it
	 * and, for a dismissible item, a link that ignores it (or only hides it, where it can't be
	 * ignored).
	 */
	public ErrorDetail2[] getStatusMessages(ShellView view) {
		List<ErrorDetail2> messages = new ArrayList<ErrorDetail2>();
		for (StatusItem item : statusItems) {
			String message = item.getMessage() + " " + StringUtil.anchor(Messages.createLink(LinkTarget.INTERNAL, "run"), item.getLinkText());
			if (item.isDismissible()) {
				String hint = item.isIgnorable() ? "ignore" : "dismiss";
				message += " " + StringUtil.anchor(Messages.createLink(LinkTarget.INTERNAL, hint), hint);
			}
			messages.add(new ConfirmDialog(this, message, item.isWarning(), item.getIcon32(), item.getIcon16(),
					item, view));
		}
		return messages.toArray(new ErrorDetail2[messages.size()]);
	}
}
