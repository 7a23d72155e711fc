package app.ui;

/**
 * Owns the sink that receives the actions fetched for its targets, batch by batch.
 */
class ActionOwner {

	/** Receives the actions of a target, is flushed after each batch, and is told failures. */
	interface Sink {
		void dispatch(ElementKey target, Action3[] actions);

		void flush();

		void fail(Exception failure);
	}

	final Sink sink;

	ActionOwner(Sink sink) {
		this.sink = sink;
	}
}
