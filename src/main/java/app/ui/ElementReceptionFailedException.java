package app.ui;

/**
 * The element could not be received.
 */
public class ElementReceptionFailedException extends ElementException {

	public ElementReceptionFailedException(KeyPair element, Throwable cause) {
		super(element, cause);
	}
}
