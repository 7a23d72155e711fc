package app.ui;

/**
 * The element cannot be read now, for instance because it is still locked.
 */
public class ElementSuspendedException extends ElementException {

	private Element2 suspendedElement;

	/**
	 * Set when unlocking with a password was tried and the element stayed suspended.
	 */
	boolean suspended;

	public ElementSuspendedException(KeyPair element) {
		super(element);
	}

	public ElementSuspendedException(Element2 element) {
		this(element, (Throwable) null);
	}

	public ElementSuspendedException(Element2 element, Throwable cause) {
		this(String.valueOf(element.getKey()), element, cause);
	}

	public ElementSuspendedException(Throwable cause, Element2 element) {
		this(element, cause);
	}

	public ElementSuspendedException(String message, Element2 element) {
		this(message, element, null);
	}

	private ElementSuspendedException(String message, Element2 element, Throwable cause) {
		super(message, element.getEntry(), cause);
		this.suspendedElement = element;
	}

	/**
	 * Null when built from a key pair alone.
	 */
	public Element2 getSuspendedElement() {
		return suspendedElement;
	}
}
