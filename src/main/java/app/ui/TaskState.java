package app.ui;

/**
 * NONE comes before RUNNING, and RUNNING before DONE.
 */
public enum TaskState {
	NONE,
	/**
	 * Task is currently running.
	 */
	RUNNING,	
	DONE
}
