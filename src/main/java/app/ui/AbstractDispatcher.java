package app.ui;

/**
 * Base of the senders of report messages; each message goes through the connection with the handler of its reply.
 */
public abstract class AbstractDispatcher {
	protected final Connection sender;

	protected AbstractDispatcher(Connection context) {
		this.sender = context;
	}
}
