package app.ui;

/**
 * Builds the other-groups node later and finishes loading; an I/O failure unsubscribes this task
 * from the event bus.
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
			GroupNode2 ng = owner.createOtherGroupsNode();
			owner.otherGroupsNode = ng;
			owner.finishLoad(true);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ContentException e) {
			// do nothing
		} catch (ChainedIOException e) {
			session.getEventBus().unsubscribe(this);
		}
	}
}
