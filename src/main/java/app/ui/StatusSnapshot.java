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

    public StatusSnapshot(Set<BackupInfo> backupTasks2, Set<BackupInfo> errors2,
            Set<BackupInfo> warnings2, Set<Task3> devices2, Boolean paused2) {
        this.backupTasks = backupTasks2;
        this.errors = errors2;
        this.warnings = warnings2;
        this.devices = devices2;
        // Unboxing a null paused2 throws NullPointerException.
        this.paused = paused2;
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
