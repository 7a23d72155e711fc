package app.ui;

/**
 * Interface to update the overall progress.
 */
public interface ProgressTaskUpdater extends ProgressMonitor {
}
