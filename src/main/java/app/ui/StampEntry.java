package app.ui;

import java.nio.ByteBuffer;

/**
 * An element key with the stamp (slot) of its latest change.
 */
public final class StampEntry {

	public final ElementKey element;
	public final int stamp;

	public StampEntry(ElementKey element, int stamp) {
		this.element = element;
		this.stamp = stamp;
	}

	public static StampEntry readEntry(ByteBuffer buf) {
		ElementKey element = ElementKey.readKey(buf);
		return new StampEntry(element, buf.getInt());
	}

	public void toBytes(ByteBuffer buf) {
		element.toBytes(buf);
		buf.putInt(stamp);
	}

	@Override
	public String toString() {
		return element + "@" + stamp;
	}
}
