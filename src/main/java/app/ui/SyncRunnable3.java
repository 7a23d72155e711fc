/*
 * A periodic job that asks its SyncThread's ChangeRegistry to rescan from the root path.
 */
package app.ui;

class SyncRunnable3 implements Runnable {

	final SyncThread owner;

	SyncRunnable3(SyncThread thread) {
		this.owner = thread;
	}

	@Override
	public void run() {
		owner.syncTask.scheduleScan(Path.ROOT_PATH, true);
	}
}
