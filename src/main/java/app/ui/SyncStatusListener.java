package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to backup and sync tasks and posts their state changes as
 * application events.
 */
public class SyncStatusListener implements Listener2, StatusProvider {

	private static final Logger log = LoggerFactory.getLogger(SyncStatusListener.class);

	private List<BackupInfo> backupTasks;
	private List<BackupInfo> syncTasks;

	/**
	 * Creates the listener with empty task lists.
	 */
	public SyncStatusListener() {
		backupTasks = new ArrayList<BackupInfo>(0);
		syncTasks = new ArrayList<BackupInfo>(0);
	}

	/**
	 * Replaces the known backup tasks with the given ones and posts
	 * BACKUP_FINISHED for the tasks that were removed.<br />
	 * The {@link SyncStatusListener} then adds itself as a
	 * {@link Listener2} to each of the backup tasks and reports their state.
	 * 
	 * @param backupTasks
	 *            the current backup tasks
	 */
	@Override
	public synchronized void onTasksAdded(List<BackupInfo> backupTasks) {
		if (backupTasks != null) {
			// The copy keeps later changes to the caller's list out. After removeAll only tasks
			// that are gone remain, and each gets BACKUP_FINISHED.
			List<BackupInfo> current = new ArrayList<BackupInfo>(backupTasks);
			this.backupTasks.removeAll(current);
			for (BackupInfo removed : this.backupTasks) {
				UserSession3.eventBus().postEvent(AppEvent.BACKUP_FINISHED, this,removed);
			}
			this.backupTasks = current;
			for (BackupInfo state : current) {
				// Adds itself to every current task on each call, including tasks seen before, and
				// reports their state at once.
				state.getListeners().add(this);
				log.debug("adding backup: " + state + " Thread-ID:" + Thread.currentThread().getId() + "\tbackup running: " + state.isProcessing() + " hasUploads: interface removed");
				reportTaskState(state,Category.GENERAL, null);
			}
		}
	}

	/**
	 * Replaces the known sync tasks with the given ones and posts
	 * SYNC_FINISHED for the tasks that were removed.<br />
	 * The {@link SyncStatusListener} then adds itself as a
	 * {@link Listener2} to each of the sync tasks and reports their state.
	 * 
	 * @param syncTasks
	 *            the current sync tasks
	 */
	@Override
	public synchronized void onTasksRemoved(List<BackupInfo> syncTasks) {
		if (syncTasks != null) {
			// The copy keeps later changes to the caller's list out. After removeAll only tasks
			// that are gone remain, and each gets SYNC_FINISHED.
			List<BackupInfo> current = new ArrayList<BackupInfo>(syncTasks);
			this.syncTasks.removeAll(current);
			for (BackupInfo removed : this.syncTasks) {
				UserSession3.eventBus().postEvent(AppEvent.SYNC_FINISHED, this,removed);
			}
			this.syncTasks = current;
			for (BackupInfo state : current) {
				state.getListeners().add(this);
				log.debug("adding sync: " + state + " Thread-ID:" + Thread.currentThread().getId() + "\tsync running: " + state.isProcessing() + " hasUploads: interface removed");
				reportTaskState(state,Category.GENERAL, null);
			}
		}
	}

	/**
	 * Reacts to state events that are posted by {@link BackupInfo}s that
	 * are registered with this listener. Progress events are only reported
	 * when they carry a Boolean.
	 */
	@Override
	public void onEvent(Source source, Category type, Object data) {
		Boolean b = null;
		if (data instanceof Boolean) 
			b = (Boolean) data;
		// Non-progress events are always reported, progress events only with Boolean data; sources
		// that are not a BackupInfo are ignored.
		if (source instanceof BackupInfo && (type != Category.BACKUP_PROGRESS_CHANGED || (type == Category.BACKUP_PROGRESS_CHANGED && b!=null))) {
			reportTaskState((BackupInfo)source, type, data);
		}
	}

	private void reportTaskState(BackupInfo changedTask, Category type, Object data) {
		BackupInfo task = changedTask;
		
		try {
			// Tasks with another owner post nothing, and a ContentException drops the report.
			if(task.isSameOwner()){
				if(log.isDebugEnabled()){
					log.debug("type: " + type + " MElement: " + changedTask + " Data:" + data + " Thread-ID:" + Thread.currentThread().getId() + "\tbackup running: " + task.isProcessing() + " hasUploads: interface removed");
				}
				// sync mode 1 is a backup
				if(task.isProcessing()){
					if(task.getSyncMode() == 1){
						UserSession3.eventBus().postEvent(AppEvent.BACKUP_STARTED, this,task);
					}else{
						UserSession3.eventBus().postEvent(AppEvent.SYNC_STARTED, this,task);
					}
				}else{
					if(task.getSyncMode() == 1){
						if(task.getProblem() != null){
							UserSession3.eventBus().postEvent(AppEvent.BACKUP_FAILED, this,task);
						}else{
							UserSession3.eventBus().postEvent(AppEvent.BACKUP_FINISHED, this,task);
						}
					}else{
						if(task.getProblem() != null){
							UserSession3.eventBus().postEvent(AppEvent.SYNC_FAILED, this,task);
						}else{
							UserSession3.eventBus().postEvent(AppEvent.SYNC_FINISHED, this,task);
						}
					}
				}
			}
		} catch (ContentException e1) {
		}
	}

	/**
	 * Posts SYNC_PAUSED or SYNC_UNPAUSED depending on the given pause state.
	 * 
	 * @param currentState
	 *            - true if sync is paused
	 */
	@Override
	public void setActive(boolean currentState) {
		if(currentState){
			UserSession3.eventBus().postEvent(AppEvent.SYNC_PAUSED, this);
		}else{
			UserSession3.eventBus().postEvent(AppEvent.SYNC_UNPAUSED, this);
		}
	}
}
