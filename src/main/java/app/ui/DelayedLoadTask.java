package app.ui;

/**
 * Builds the other-groups node later and finishes loading.
 */
class DelayedLoadTask implements Runnable {
	final ItemKey session;
	final GroupNode2 owner;

	DelayedLoadTask(GroupNode2 owner, ItemKey ik) {
		this.owner = owner;
		this.session = ik;
	}

	@Override
	public void run() {
		try {
			owner.otherGroupsNode = owner.createOtherGroupsNode();
			owner.finishLoad(true);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ContentException e) {
			// do nothing
		}
	}
}
