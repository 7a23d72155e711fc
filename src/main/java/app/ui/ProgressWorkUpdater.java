package app.ui;

/**
 * Interface to update the task progress.
 */
public interface ProgressWorkUpdater extends ProgressMonitor {

}
