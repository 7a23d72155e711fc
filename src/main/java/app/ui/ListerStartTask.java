/*
 * Re-sends the owner's initial receipt request; it runs after that request fails.
 */
package app.ui;

class ListerStartTask implements Runnable {
	final DirectoryLister owner;

	ListerStartTask(DirectoryLister owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.requester.dispatchReceipt(owner, owner.upstream);
	}
}
