package app.ui;

/**
 * One row for a backup. It listens to the backup from construction and repaints on general or
 * progress changes.
 */
public class SyncOverviewItem extends RefreshController<RefreshListener2> implements Listener2 {
    private BackupInfo backup;
    private EntryNode node;

    public SyncOverviewItem(EntryNode aShareable, BackupInfo aSchedule) {
        backup = aSchedule;
        node = aShareable;
        // Registered in the constructor and never removed here, so the backup keeps a reference to
        // this item.
        aSchedule.getListeners().add(this);
    }

    /**
     * @param aSource the source that changed
     * @param aProperty the property that changed
     * @param aOldValue the old value of the property
     */
    @Override
    public void onEvent(Source aSource, Category aProperty, Object aOldValue) {
        switch (aProperty) {
        case GENERAL:
        case BACKUP_PROGRESS_CHANGED:
            scheduleDelayedUpdate();
            break;
        }
    }

    public BackupInfo getBackup() {
        return backup;
    }

    public EntryNode getNode() {
        return node;
    }
}
