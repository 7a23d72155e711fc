/*
 * Reads and writes a tagged list made of a type byte of 2, a BaseContent header, a short count and
 * that many KeyPair entries, in that order. getSize returns the header's size.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyedElements {

	private BaseContent header;
	private KeyPair[] elements;

	public KeyedElements(ByteBuffer buffer) {
		byte type = buffer.get();
		// Checked only when assertions are enabled; otherwise any tag byte is accepted.
		assert type == 2;

		header = BaseContent.readContent(buffer);

		// The count is a signed short, so a count read as negative makes this array allocation
		// throw.
		elements = new KeyPair[buffer.getShort()];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = KeyPair.read(buffer);
		}
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 2);
		header.toBytes(buffer);
		// Admits at most 32766 entries.
		assert elements.length < Short.MAX_VALUE;
		buffer.putShort((short) elements.length);
		for (KeyPair item : elements) {
			item.toBytes(buffer);
		}
	}

	public static KeyedElements fromBuffer(ByteBuffer buffer) {
		return new KeyedElements(buffer);
	}

	public BaseContent getHeader() {
		return header;
	}

	public KeyPair[] getElements() {
		return elements;
	}

	/**
	 * The size as reported by the header.
	 * 
	 * @return Size in bytes.
	 */
	public long getSize() {
		return header.getSize();
	}

	@Override
	public String toString() {
		return header.toString() + ", " + ArrayUtil.toString(elements);
	}

}
