/*
 * Holds the sets and the pause flag captured for one status change. The sets are stored as given,
 * so a stable view depends on callers passing copies, as StatusUpdater does for the backup sets.
 */
package app.ui;

import java.util.Set;

/**
 * collects attributes of the current state
 * 
 */
public class StatusSnapshot {

    private final Set<BackupInfo> backupTasks;
    private final Set<BackupInfo> errors;
    private final Set<BackupInfo> warnings;
    private final Set<Task3> devices;
    private final boolean paused;

    /**
     * StatusUpdater passes the failed sync jobs as errors and the failed backup jobs as warnings.
     */
    public StatusSnapshot(Set<BackupInfo> backupTasks, Set<BackupInfo> errors,
            Set<BackupInfo> warnings, Set<Task3> devices, Boolean paused) {
        this.backupTasks = backupTasks;
        this.errors = errors;
        this.warnings = warnings;
        this.devices = devices;
        // Unboxing a null paused throws NullPointerException.
        this.paused = paused;
    }

    public Set<BackupInfo> getBackupTasks() {
        return backupTasks;
    }

    public Set<BackupInfo> getErrors() {
        return errors;
    }

    public Set<BackupInfo> getWarnings() {
        return warnings;
    }

    public Set<Task3> getDevices() {
        return devices;
    }

    public boolean isPaused() {
        return paused;
    }
}
