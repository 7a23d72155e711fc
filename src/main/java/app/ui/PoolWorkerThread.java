package app.ui;

/**
 * Worker of a TaskExecutor; leaves the executor's thread set when it ends.
 */
class PoolWorkerThread extends PollingThread {
	private final TaskExecutor owner;

	PoolWorkerThread(TaskExecutor owner, String name, TaskSchedule queue, DelayedTask firstTask, long idleTimeout) {
		super(name, queue, firstTask, idleTimeout);
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			owner.removeThread(this);
		}
	}
}
