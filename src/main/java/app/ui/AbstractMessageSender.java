package app.ui;

/**
 * Base of the senders of piece messages; each message goes through the connection with the client that receives the reply.
 */
public abstract class AbstractMessageSender {
	protected final Connection MessageDispatcher;

	protected AbstractMessageSender(Connection router) {
		this.MessageDispatcher = router;
	}
}
