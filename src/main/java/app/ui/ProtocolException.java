package app.ui;

/**
 * The account's room is not initialized but accepts the password: the login protocol was not
 * completed, and the account counts as locked.
 */
public class ProtocolException extends ElementSuspendedException {

	public ProtocolException(KeyPair element) {
		super(element);
	}
}
