/*
 * Listener decorator that, on a null error, first tells the progress reporter to finish, then
 * passes every error, null included, to next.
 */
package app.ui;

class ErrorForwarder implements MembersListener{
	final ProgressReporter listener;
	final MembersListener next;
	final Group2 folder;

	ErrorForwarder(Group2 folder, ProgressReporter listener, MembersListener next) {
		this.folder = folder;
		this.listener = listener;
		this.next = next;
	}

	@Override
	public void onError(UserException e) {
		if(e == null)
			listener.finish();
		next.onError(e);
	}

}
