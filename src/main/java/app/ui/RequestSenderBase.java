package app.ui;

/**
 * Base of the request senders: holds the connection the requests go out through.
 */
public abstract class RequestSenderBase {

	protected final Connection origin;

	protected RequestSenderBase(Connection origin) {
		this.origin = origin;
	}
}
