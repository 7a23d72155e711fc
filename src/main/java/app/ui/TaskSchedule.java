package app.ui;

import java.util.PriorityQueue;
import java.util.concurrent.TimeoutException;

/**
 * Tasks ordered by start time, handed to worker threads once due. All access is synchronized on
 * this instance.
 */
public class TaskSchedule {
	private final PriorityQueue<DelayedTask> tasks = new PriorityQueue<DelayedTask>();

	public synchronized void add(DelayedTask task) {
		tasks.add(task);
		notifyAll();
	}

	/**
	 * Waits for the next due task. Throws TimeoutException when no task became due within
	 * timeoutNanos.
	 */
	public synchronized DelayedTask poll(long timeoutNanos) throws InterruptedException, TimeoutException {
		long deadline = Clock.nanoTime() + timeoutNanos;
		for (;;) {
			long now = Clock.nanoTime();
			DelayedTask head = tasks.peek();
			if (head != null && head.remainingTime(now, true) <= 0) {
				return tasks.poll();
			}
			long wait = deadline - now;
			if (wait <= 0) {
				throw new TimeoutException();
			}
			if (head != null) {
				wait = Math.min(wait, head.remainingTime(now, true));
			}
			long millis = Math.max(1, wait / 1000000L);
			wait(millis);
		}
	}

	public synchronized String describe() {
		StringBuilder sb = new StringBuilder();
		for (DelayedTask task : tasks) {
			sb.append(task).append('\n');
		}
		return sb.toString();
	}

	@Override
	public synchronized String toString() {
		return tasks.size() + " scheduled tasks";
	}
}
