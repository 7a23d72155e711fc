package app.ui;

/**
 * Base of the dispatchers that send a request through the connection with the handler of its reply.
 */
public abstract class AbstractReplyDispatcher {
	protected final Connection target;

	protected AbstractReplyDispatcher(Connection target) {
		this.target = target;
	}
}
