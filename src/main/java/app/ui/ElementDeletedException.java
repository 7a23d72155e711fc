package app.ui;

import java.nio.ByteBuffer;

/**
 * The element has been deleted; its wire type is 1802.
 */
public class ElementDeletedException extends ElementException {

	public ElementDeletedException(KeyPair element) {
		super(element);
	}

	public ElementDeletedException(ByteBuffer in) {
		super(in);
	}

	public ElementKey getDeletedKey() {
		return getMachineId();
	}

	/**
	 * A fresh copy to throw, caused by this one.
	 */
	public ElementDeletedException asDeleted() {
		return (ElementDeletedException) copyWithCause();
	}

	@Override
	public boolean isTerminal() {
		return true;
	}

	@Override
	public short getType() {
		return 1802;
	}
}
