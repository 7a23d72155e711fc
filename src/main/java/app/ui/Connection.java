package app.ui;

/**
 * A connection to a server that routed messages are sent through; the reply or the failure goes
 * to the handler given with the message.
 */
public interface Connection {

	void send(AbstractRoutedMessage request, ByteSink handler);

	/** Sends the request; the same as send. */
	default void dispatch(AbstractRoutedMessage request, ByteSink handler) {
		send(request, handler);
	}

	/** Sends what is queued. */
	void flush();

	/** Waits at most that long until no message is queued. */
	void awaitTimeout(long milliSecs) throws InterruptedException;
}
