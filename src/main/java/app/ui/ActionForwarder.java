/*
 * Forwards action batches for one target to the owner's sink, dispatching only non-empty arrays
 * but flushing on every send, and passes either failure to fail.
 */
package app.ui;

class ActionForwarder implements BatchSink {
	final ElementKey target;
	final ActionOwner owner;

	ActionForwarder(ActionOwner sp, ElementKey sf) {
		owner = sp;
		target = sf;
	}

	@Override
	public void send(Action3[] act) {
		if (act.length > 0) {
			owner.sink.dispatch(target, act);
		}
		owner.sink.flush();
	}

	@Override
	public void onFailure(ChainedIOException fe) {
		owner.sink.fail(fe);
	}

	@Override
	public void onError(SerializableException error) {
		owner.sink.fail(error);
	}
}
