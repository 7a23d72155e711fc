/*
 * A Runnable whose run passes the stored tracker to the listener's onAdded.
 */
package app.ui;

class DispatchTask implements Runnable {
	final ItemListener2 listener;
	final ProgressTracker tracker;
	final PieceTracker holder;

	DispatchTask(PieceTracker holder, ItemListener2 listener, ProgressTracker tracker) {
		this.holder = holder;
		this.listener = listener;
		this.tracker = tracker;
	}

	@Override
	public void run() {
		listener.onAdded(tracker);
	}
}
