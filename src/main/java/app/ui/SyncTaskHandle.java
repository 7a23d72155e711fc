/*
 * Controls one background sync thread for a backup task. start creates and starts a worker only if
 * none exists, stop interrupts it and drops it, and stopAndJoin and restart also wait for it to
 * end. The worker field is volatile, and the query methods read it once into a local while start
 * and stop change it under the handle's lock. With no worker, the queries return defaults: -2 for
 * the state, false, or null.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncTaskHandle {
	private final SyncContext taskRunner;
	private final FilterSaver scheduler;
	private final FileStatusTracker dispatcher;
	private final boolean enabled;
	private final BackupInfo task;
	private volatile SyncThread2 worker;
	private Logger log;

	public SyncTaskHandle(BackupInfo task, byte enabled, SyncContext taskRunner,
			FilterSaver scheduler, FileStatusTracker dispatcher) {
		this.task = task;
		this.enabled = enabled == 1;
		this.taskRunner = taskRunner;
		this.scheduler = scheduler;
		this.dispatcher = dispatcher;
		this.log = LoggerFactory.getLogger(task.getLoggerName());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String describeState() {
		return taskRunner.describeBrickCount(getState());
	}

	public int getState() {
		// Read once so a concurrent stop cannot null the field between the check and the call.
		SyncThread2 worker = this.worker;
		if (worker != null)
			return worker.getProgress();
		return -2;
	}

	public boolean isReady() {
		SyncThread2 worker = this.worker;
		if (worker != null)
			return worker.isInitialized();
		return false;
	}

	public void start() {
		String id;
		try {
			id = task.getTaskName();
		} catch (ContentException e) {
			// A placeholder name is used when the task name cannot be read, and the worker still
			// starts.
			id = "...";
		}
		synchronized (this) {
			if (worker == null) {
				worker = new SyncThread2(log, id, taskRunner, scheduler,
						dispatcher, task);
				worker.start();
			}
		}
	}

	/**
	 * Does not wait for the thread to finish; stopAndJoin does.
	 */
	public synchronized void stop() {
		if (worker != null) {
			worker.interruptSync();
			worker = null;
		}
	}

	public synchronized void stopAndJoin() throws InterruptedException {
		if (worker != null) {
			worker.interruptSync();
			worker.join();
			worker = null;
		}
	}

	public Throwable getProblem() {
		SyncThread2 worker = this.worker;
		return (worker == null) ? null : worker.getProblem();
	}

	public boolean isRunning() {
		return worker != null;
	}

	public boolean hasFailed() {
		SyncThread2 worker = this.worker;
		return worker == null ? false : worker.isReady();
	}

	/**
	 * Holds the lock throughout, so start's synchronized block reenters it and no other caller can
	 * start a worker between the join and the new start.
	 */
	public synchronized void restart() throws InterruptedException {
		if (worker != null) {
			worker.interruptSync();
			worker.join();
			worker = null;
		}
		start();
	}

	public StatusUpdate getStatistics() {
		SyncThread2 worker = this.worker;
		return worker != null ? worker.getStatus() : null;
	}

	public void flush() {
		SyncThread2 worker = this.worker;
		if (worker != null)
			worker.reschedule();
	}

}
