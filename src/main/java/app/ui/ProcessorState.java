package app.ui;

/**
 * The states the operations-log processor can be in.
 */

public enum ProcessorState {
	/**
	 * the processor is just being started.
	 */
	BEING_STARTED,

	/**
	 * The processor thread is running.
	 */
	RUNNING,

	/**
	 * The processor is being shut down: the thread will finish all
	 * operations but before that will not wait anymore for other
	 * operations to arrive.
	 */
	BEING_SHUTDOWN,

	/**
	 * The processor is stopped, i.e. the thread is not running.
	 */
	STOPPED

}
