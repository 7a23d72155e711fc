/*
 * Pairs a Runnable with an absolute due time, in Clock.milliTime units, for a DelayedTaskQueue.
 */
package app.ui;

class PlannedTask {
	
	final Runnable task;
	final long executeAtMillis;
	final DelayedTaskQueue owner;

	public PlannedTask(DelayedTaskQueue owner, Runnable task, long executeAtMillis) {
		this.owner = owner;
		this.task = task;
		this.executeAtMillis = executeAtMillis;
	}

	public long getDelayMillis() {
		// Clamped at zero: a task due at 1000 with the clock at 1500 gives 0, not -500. toString
		// shows the unclamped difference, which can be negative.
		return Math.max(0L, executeAtMillis - Clock.milliTime());
	}


	@Override
	public String toString() {
		return task.toString() + " execution planned in: "
				+ (executeAtMillis - Clock.milliTime());
	}
}
