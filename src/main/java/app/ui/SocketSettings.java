/*
 * A serializable record holding an address, a port and an enabled flag, written as tagged fields;
 * toString gives the address and port joined by a colon. A field missing from the input keeps the
 * value it had before reading.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class SocketSettings extends AbstractRecord2 {
	private String address = "127.0.0.1";
	private int port = 33333;

	/**
	 * Off unless set or read as true.
	 */
	private boolean enabled = false;

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public String toString() {
		return address + ":" + port;
	}

	@Override
	public short getType() {
		return 2512;
	}

	private static final int FIELD_address = -1147692044;
	private static final int FIELD_enabled = -1609594047;
	private static final int FIELD_port = 3446913;

	/**
	 * Reads address, enabled and port by id. Any field not present keeps its current value, and
	 * unknown ids are kept as extras.
	 */
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case FIELD_address:
					address = BufferCodec.readChars(buffer);
					break;
				case FIELD_enabled:
					enabled = BufferCodec.readBoolean(buffer);
					break;
				case FIELD_port:
					port = BufferCodec.readIntAlt(buffer);
					break;
				default:
					addExtra(buffer, fieldLength, fieldId, level);
			}
			readExtra(buffer, fieldPos, fieldLength, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int level = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int headerPos = beginFields(buffer);
		// The address is written only when non-null, while enabled and port are always written, so
		// the count is 2 or 3.
		if (address != null) {
			fieldCount++;
			int addressPos = reserveLength(buffer, FIELD_address);
			BufferCodec.putChars(address, buffer);
			patchLength(buffer, addressPos);
		}
		fieldCount++;
		int enabledPos = reserveLength(buffer, FIELD_enabled);
		BufferCodec.putBoolean(enabled, buffer);
		patchLength(buffer, enabledPos);
		fieldCount++;
		int portPos = reserveLength(buffer, FIELD_port);
		BufferCodec.putInt(port, buffer);
		patchLength(buffer, portPos);
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
