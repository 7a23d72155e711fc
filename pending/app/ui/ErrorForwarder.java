package app.ui;

class ErrorForwarder implements Callback2{
	final ContactSource listener;
	final Callback2 next;
	final MemberGroup folder;

	ErrorForwarder(MemberGroup folder, ContactSource listener, Callback2 l2) {
		this.folder = folder;
		this.listener = listener;
		this.next = l2;
	}

	@Override
	public void onError(UserException e) {
		// A null error means success: the listener finishes first, and the next callback still
		// runs.
		if(e == null)
			listener.finish();
		next.onError(e);
	}

}
