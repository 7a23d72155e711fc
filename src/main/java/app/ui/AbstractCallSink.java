package app.ui;

/**
 * Base of the senders of status messages; each message goes through the connection with the listener of its reply.
 */
public abstract class AbstractCallSink {
	protected final Connection sender;

	protected AbstractCallSink(Connection context) {
		this.sender = context;
	}
}
