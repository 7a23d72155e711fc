package app.ui;

import java.util.PriorityQueue;

/**
 * A priority queue of work items taken by two {@link UploadWorker} threads, started with the first
 * item. When the queue runs empty while no worker is busy, {@link #onIdle()} is called.
 */
public abstract class WorkQueue implements Runnable {

	/** Guarded by this. */
	protected final PriorityQueue<Object> queue = new PriorityQueue<>();

	protected UploadWorker thread1;
	protected UploadWorker thread2;

	private final String name;
	private int busy;
	private boolean stopped;

	protected WorkQueue(String name) {
		this.name = name;
	}

	protected synchronized boolean isStarted() {
		return thread1 != null;
	}

	protected synchronized void enqueue(Object item) {
		if (stopped)
			return;
		if (thread1 == null) {
			ThreadGroup group = new ThreadGroup(name);
			thread1 = new UploadWorker(group, this, name + " 1");
			thread2 = new UploadWorker(group, this, name + " 2");
			thread1.setDaemon(true);
			thread2.setDaemon(true);
			thread1.start();
			thread2.start();
		}
		queue.offer(item);
		notifyAll();
	}

	/** Wakes idle workers, so they check again whether the queue is idle. */
	protected synchronized void wake() {
		notifyAll();
	}

	/** Called with this locked when the queue is empty and no worker is processing an item. */
	protected void onIdle() {
	}

	protected abstract void process(Object item) throws InterruptedException;

	@Override
	public void run() {
		UploadWorker worker = (UploadWorker) Thread.currentThread();
		while (true) {
			Object item;
			synchronized (this) {
				while (queue.isEmpty() && !stopped) {
					if (busy == 0)
						onIdle();
					try {
						wait();
					} catch (InterruptedException e) {
						if (stopped)
							return;
					}
				}
				if (stopped)
					return;
				item = queue.poll();
				busy++;
			}
			try {
				process(item);
			} catch (InterruptedException e) {
				if (isDisposed())
					return;
			} finally {
				worker.clearTask();
				synchronized (this) {
					busy--;
					notifyAll();
				}
			}
		}
	}

	/** True once shutdown has begun. */
	protected synchronized boolean isDisposed() {
		return stopped;
	}

	/** Stops the workers, interrupting the items they process, and waits for them to end. */
	public void shutdown() {
		UploadWorker t1, t2;
		synchronized (this) {
			stopped = true;
			notifyAll();
			t1 = thread1;
			t2 = thread2;
		}
		if (t1 != null) {
			t1.interrupt();
			t2.interrupt();
			try {
				t1.join();
				t2.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
