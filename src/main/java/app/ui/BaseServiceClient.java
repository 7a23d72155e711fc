package app.ui;

/**
 * Base of the service clients; each request goes through the connection with the handler of its reply.
 */
public abstract class BaseServiceClient {
	protected final Connection sender;

	protected BaseServiceClient(Connection sender) {
		this.sender = sender;
	}
}
