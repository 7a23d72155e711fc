package app.ui;

import java.nio.ByteBuffer;

/**
 * The owner of a party record, named by its key. Record type 302.
 */
public final class PartyOwner extends AbstractRecord2 {
	private ElementKey key;

	@Override
	public short getType() {
		return 302;
	}

	public ElementKey getKey() {
		return key;
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PartyOwner that = (PartyOwner) o;
		return key == null ? that.key == null : key.equals(that.key);
	}

	@Override
	public String toString() {
		return String.format("%s(%s)", PartyOwner.class.getSimpleName(), key);
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int result = super.readFieldCount(buffer);
		int count = buffer.get();
		for (int idx = 0; idx < count; ++idx) {
			int size = BufferCodec.readUnsignedShort(buffer);
			int code = buffer.getInt();
			int used = buffer.position();
			switch (code) {
			case 106079:
				key = ElementKey.readKey(buffer);
				break;
			default:
				addExtra(buffer, size, code, result);
				break;
			}
			readExtra(buffer, used, size, code);
		}
		return result + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int created = super.writeFieldCount(buffer);
		int count = 0;
		int used = reserveByte(buffer);
		if (key != null) {
			count++;
			int size = reserveLength(buffer, 106079);
			key.toBytes(buffer);
			patchLength(buffer, size);
		}
		writeCountedExtras(buffer, (byte) count, used, created);
		return created + 1;
	}
}
