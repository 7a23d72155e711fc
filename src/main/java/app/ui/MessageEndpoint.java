package app.ui;

/**
 * Base of the endpoints that send their requests through one connection; the listener given with
 * a request receives its reply.
 */
public abstract class MessageEndpoint {
	protected final Connection dispatcher;

	protected MessageEndpoint(Connection dispatcher) {
		this.dispatcher = dispatcher;
	}
}
