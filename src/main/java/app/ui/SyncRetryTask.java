/*
 * Runs on the shared executor to reset the sync thread's task, restoring the interrupt flag if the
 * reset is interrupted.
 */
package app.ui;

class SyncRetryTask implements Runnable {
	final SyncListener4 listener;
	SyncRetryTask(SyncListener4 listener) {
		this.listener= listener;
	}
	@Override
	public void run() {
		try {
			listener.thread.task.reset();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
