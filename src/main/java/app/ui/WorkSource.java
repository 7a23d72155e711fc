package app.ui;

/**
 * Source of the total amount of work of a task, which may still be calculated when the task
 * starts; the listener is refreshed once the total is known.
 */
public interface WorkSource {
	long getTotalWork();

	boolean isFinished();

	void setListener(Refreshable2 listener);
}
