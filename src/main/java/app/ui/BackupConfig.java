package app.ui;

import java.io.File;

/**
 * Running state plus per-file lock and unlock calls.
 */
public interface BackupConfig {

    public boolean isRunning();

    public void lockFile(File f);

    public void unlockFile(File f);

    /** Returns once the pending change notifications are delivered. */
    public void flush();
}
