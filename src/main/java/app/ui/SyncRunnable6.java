/*
 * Starts a root-path scan on the sync thread's registry whenever SyncThread2 schedules it.
 */
package app.ui;

class SyncRunnable6 implements Runnable {
	final SyncThread2 thread;
	SyncRunnable6(SyncThread2 thread) {
		this.thread= thread;
	}
	@Override
	public void run() {
		thread.engine.scheduleScan(Path.ROOT_PATH, true);
	}
}
