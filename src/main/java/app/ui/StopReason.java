package app.ui;

public enum StopReason {
	
	/**
	 * The task was not started yet.
	 */
	NOT_YET_STARTED,

	/**
	 * Paused by user.
	 */
	PAUSED_BY_USER, 
	
	/**
	 * User has aborted.
	 */
	ABORTED_BY_USER,
	
	/**
	 * App becomes offline. 
	 */
	FORCED_BECAUSE_OFFLINE, 
	
	/**
	 * On shutdown.  
	 */
	FORCED_BECAUSE_SHUTDOWN, 
	
	/**
	 * Preempted by another task.  
	 */
	PREEMPTED,
	
	/**
	 * No credits left. 
	 */
	NO_MORE_CREDITS, 
	
	/**
	 * The file was deleted.  
	 */
	FILE_DELETED,
	
	/**
	 * Timeout exceeded.  
	 */
	TIMEOUT,
	
    /**
     * The reactive condition was satisfied.
     */
    REACTIVE_SATISFIED,
	
	/**
	 * An I/O error occurred. 
	 */
	IO_EXCEPTION,
}
