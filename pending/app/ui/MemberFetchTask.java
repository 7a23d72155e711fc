package app.ui;

/**
 * Fetches the item a group member link points to and then invokes the callback; runs on the
 * user's store executor.
 */
class MemberFetchTask implements Runnable {

	final ManageCompanyPage page;
	final Group2 group;
	final AbstractLink member;
	final Callback2 callback;

	MemberFetchTask(ManageCompanyPage page, Group2 group, AbstractLink member, Callback2 callback) {
		this.page = page;
		this.group = group;
		this.member = member;
		this.callback = callback;
	}

	@Override
	public void run() {
		member.resolve();
		callback.invoke();
	}
}
