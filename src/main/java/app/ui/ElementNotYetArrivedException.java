package app.ui;

/**
 * The element was asked for before it arrived.
 */
public class ElementNotYetArrivedException extends ElementException {

	public ElementNotYetArrivedException(KeyPair element) {
		super(element);
	}
}
