package app.ui;

/**
 * A list of states any task can be in.
 *
 */
public enum TaskState3 {
	
	/**
	 * The task is running. 
	 */
	RUNNING,
	
	/**
	 * The task is waiting for an event to resume.
	 */
	RESTING,
	
	/**
	 * The task has run its course. This is the success state.
	 */
	FINISHED,
	
	/**
	 * Stopped unexpectedly.
	 */
	FAILED;
	
	/**
	 * Only FINISHED and FAILED end a task; RESTING can still resume.
	 */
	public boolean isTerminal() {
		return this == FINISHED || this == FAILED;
	}

}
