package app.ui;

import java.nio.ByteBuffer;

/**
 * A range of element keys, from first to last, both included. A paged reply names the range to
 * continue from; a missing bound leaves that side open.
 */
public final class KeyRange extends AbstractRecord2 implements PartitionKeyHolder {

	private ElementKey first;
	private ElementKey last;

	public KeyRange() {
	}

	public KeyRange(ElementKey first, ElementKey last) {
		this.first = first;
		this.last = last;
	}

	public ElementKey getFirst() {
		return first;
	}

	public ElementKey getLast() {
		return last;
	}

	/** The partition of the first key; an open start falls to partition 0. */
	@Override
	public short getKey() {
		return first == null ? 0 : first.getKey();
	}

	/** True when the element of the pair lies within the range. */
	public boolean containsKey(KeyPair pair) {
		ElementKey key = pair.getElement();
		return (first == null || first.compareTo(key) <= 0) && (last == null || last.compareTo(key) >= 0);
	}

	@Override
	public short getType() {
		return 1217;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int toReturn = super.readFieldCount(buffer);
		byte fields = buffer.get();
		for (int i = 0; i < fields; i++) {
			int length = BufferCodec.readUnsignedShort(buffer);
			int type = buffer.getInt();
			int start = buffer.position();
			switch (type) {
				case 97440432:
					first = ElementKey.readKey(buffer);
					break;
				case 3314326:
					last = ElementKey.readKey(buffer);
					break;
				default:
					addExtra(buffer, length, type, toReturn);
			}
			readExtra(buffer, start, length, type);
		}
		return toReturn + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int added = super.writeFieldCount(buffer);
		byte fields = 0;
		int position = reserveByte(buffer);
		if (first != null) {
			fields++;
			int start = reserveLength(buffer, 97440432);
			first.toBytes(buffer);
			patchLength(buffer, start);
		}
		if (last != null) {
			fields++;
			int start = reserveLength(buffer, 3314326);
			last.toBytes(buffer);
			patchLength(buffer, start);
		}
		writeCountedExtras(buffer, fields, position, added);
		return added + 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyRange))
			return false;
		KeyRange other = (KeyRange) obj;
		return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(last, other.last);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(first, last);
	}

	@Override
	public String toString() {
		return "[" + first + ", " + last + "]";
	}
}
