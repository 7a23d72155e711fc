package app.ui;

/**
 * Fetches the item a group member link points to and then tells the listener, with a null error
 * for success; runs on the user's store executor.
 */
class MemberFetchTask implements Runnable {

	final ManageCompanyPage page;
	final Group2 group;
	final AbstractLink member;
	final MembersListener callback;

	MemberFetchTask(ManageCompanyPage page, Group2 group, AbstractLink member, MembersListener callback) {
		this.page = page;
		this.group = group;
		this.member = member;
		this.callback = callback;
	}

	@Override
	public void run() {
		member.resolve();
		callback.onError(null);
	}
}
