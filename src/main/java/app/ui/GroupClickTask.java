/*
 * Deferred action that runs the listener's pending group action, if any remains.
 */
package app.ui;

class GroupClickTask implements Runnable {

	GroupClickTask(LinkClickListener mouseUp) {
		this.owner = mouseUp;
	}

	final LinkClickListener owner;

	@Override
	public void run() {
		if(owner.pendingGroup != null)
			owner.pendingGroup.performAction();
	}
}
