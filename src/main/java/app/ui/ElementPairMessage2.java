/*
 * A serializable exception of type 0x96B. It reads two element keys from custom data tagged 0x12
 * and writes them back when both are set, otherwise deferring to the superclass.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * An exception message that may carry two element keys
 */
public class ElementPairMessage2 extends SerializableException {

	private ElementKey firstElement;
	private ElementKey secondElement;

	@Override
	protected void skipCustomData(ByteBuffer buffer, int dataTag) {
		// The keys are read in the same order writeCustomData writes them.
		if (dataTag == 0x12) {
			firstElement = ElementKey.readKey(buffer);
			secondElement = ElementKey.readKey(buffer);
		} else {
			super.skipCustomData(buffer, dataTag);
		}
	}

	@Override
	protected void writeCustomData(ByteBuffer buffer) {
		if (firstElement != null && secondElement != null) {
			firstElement.toBytes(buffer);
			secondElement.toBytes(buffer);
		} else {
			super.writeCustomData(buffer);
		}
	}

	@Override
	public short getType() {
		return 0x96B;
	}
}
