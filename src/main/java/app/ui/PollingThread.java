/*
 * Daemon worker that runs an optional setup task, then repeatedly takes tasks from a schedule and
 * runs them, ending once a poll throws TimeoutException or InterruptedException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class PollingThread extends Thread {

	private DelayedTask beforeTask;

	private TaskSchedule queue;

	private long timeout;

	public PollingThread(String name, TaskSchedule queue,
			DelayedTask beforeTask, long timeout) {
		super(name);
		setDaemon(true);
		this.queue = queue;
		this.timeout = timeout;
		this.beforeTask = beforeTask;
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void run() {
		try {
			if (beforeTask != null) {
				beforeTask.run();
			}
			while (true) {
				queue.poll(timeout).run();
			}
		} catch (TimeoutException e) {
			return;
		} catch (InterruptedException e) {
			return;
		}
	}
}
