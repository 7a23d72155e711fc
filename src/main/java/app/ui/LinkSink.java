package app.ui;

/**
 * Receives the pending notifications of a store, each with a link to the element it targets.
 */
public interface LinkSink {
	void postLink(Link3 link, PendingNotification item);
}
