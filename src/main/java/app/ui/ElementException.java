package app.ui;

import java.nio.ByteBuffer;

/**
 * Failure concerning one element, named by its key or its key pair.
 */
public class ElementException extends SerializableException {

	private KeyPair element;
	private ElementKey key;

	public ElementException() {
	}

	public ElementException(ByteBuffer in) {
		super(in);
	}

	public ElementException(String message) {
		super(message);
	}

	public ElementException(KeyPair element) {
		this(element, null);
	}

	public ElementException(KeyPair element, Throwable cause) {
		this(String.valueOf(element), element, cause);
	}

	public ElementException(String message, KeyPair element, Throwable cause) {
		super(message, cause);
		this.element = element;
		this.key = element == null ? null : element.getElement();
	}

	/**
	 * Names the element by its own key only; getElement then returns null.
	 */
	public ElementException(String message, ElementKey key, Throwable cause) {
		super(message, cause);
		this.key = key;
	}

	public ElementException(String message, Element2 element) {
		this(message, element.getEntry(), null);
	}

	public KeyPair getElement() {
		return element;
	}

	/**
	 * The key of the failed element itself, or null when it is unknown.
	 */
	public ElementKey getMachineId() {
		return key;
	}

	public ElementKey getElementKey() {
		return getMachineId();
	}

	/**
	 * True when retrying cannot help.
	 */
	public boolean isTerminal() {
		return false;
	}

	public String getDisplayMessage() {
		return getLocalizedMessage();
	}

	@Override
	protected void skipCustomData(ByteBuffer in, int size) {
		if (size > 0) {
			element = KeyPair.read(in);
			key = element.getElement();
		}
	}

	@Override
	protected void writeCustomData(ByteBuffer out) {
		if (element != null)
			element.toBytes(out);
	}
}
