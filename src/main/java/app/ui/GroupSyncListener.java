/*
 * Hands each batch of pending lists to the session's timers through scheduleWithTimeout(0, 2000),
 * which run a GroupMemberRefresher for this group. Failures and errors are ignored.
 */
package app.ui;

class GroupSyncListener implements BatchListener {

	final Group2 group;
	final UserSession context;

	GroupSyncListener(Group2 receiver, UserSession context) {
		group = receiver;
		this.context = context;
	}

	@Override
	public void onBatch(PendingList[] results, Account listener) {
		context.getTimers().scheduleWithTimeout(0, 2000, new GroupMemberRefresher(this, results));
	}

	@Override
	public void onFailure(ChainedIOException failure) {
	}

	@Override
	public void onError(SerializableException e) {
	}

}
