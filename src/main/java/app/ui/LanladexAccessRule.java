package app.ui;

import java.nio.ByteBuffer;

/**
 * A remote folder as one end of a sync, named by the key of its entry.
 */
public class LanladexAccessRule extends Location {

	private KeyPair endpoint;

	public LanladexAccessRule() {
	}

	public LanladexAccessRule(KeyPair endpoint) {
		this.endpoint = endpoint;
	}

	public KeyPair getEndpoint() {
		return endpoint;
	}

	/**
	 * A remote folder can be reached from every machine.
	 */
	@Override
	public boolean isSupported(MachineId info) {
		return true;
	}

	@Override
	public boolean copyFrom(Location loc) {
		if (loc instanceof LanladexAccessRule) {
			this.endpoint = ((LanladexAccessRule) loc).getEndpoint();
			return true;
		}
		return false;
	}

	/**
	 * The key names no place in a tree, so only the same folder counts.
	 */
	@Override
	public boolean contains(Location loc) {
		return false;
	}

	@Override
	public boolean overlaps(Location loc) {
		return equals(loc);
	}

	@Override
	public Location copy() {
		return new LanladexAccessRule(endpoint);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LanladexAccessRule && endpoint != null
				&& endpoint.equals(((LanladexAccessRule) obj).getEndpoint());
	}

	@Override
	public int hashCode() {
		return endpoint == null ? 0 : endpoint.hashCode();
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public String toString() {
		return "[Remote: " + endpoint + "]";
	}

	@Override
	public short getType() {
		return 2521;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int unknownFields = super.readFieldCount(buffer);
		byte ownFields = buffer.get();
		for (int i = 0; i < ownFields; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldType = buffer.getInt();
			int fieldPos = buffer.position();

			switch (fieldType) {
			case 1741102485:
				endpoint = KeyPair.read(buffer);
				break;
			default:
				addExtra(buffer, fieldLength, fieldType, unknownFields);
				break;
			}
			readExtra(buffer, fieldPos, fieldLength, fieldType);
		}
		return unknownFields + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int unknownFields = super.writeFieldCount(buffer);
		byte ownFields = 0;
		int ownFieldsOffset = reserveByte(buffer);

		if (endpoint != null) {
			ownFields++;
			int pos = reserveLength(buffer, 1741102485);
			endpoint.toBytes(buffer);
			patchLength(buffer, pos);
		}

		writeCountedExtras(buffer, ownFields, ownFieldsOffset, unknownFields);
		return unknownFields + 1;
	}
}
