package app.ui;

/**
 * Passes the outcome of leaving a group on to the caller's listener, if one was given.
 */
class LeaveCallback implements MembersListener {
	final Group2 group;
	final GroupModel source;
	final MembersListener listener;

	LeaveCallback(Group2 group, GroupModel source, MembersListener listener) {
		this.group = group;
		this.source = source;
		this.listener = listener;
	}

	@Override
	public void onError(UserException t) {
		if (listener != null)
			listener.onError(t);
	}
}
