package app.ui;

import java.nio.ByteBuffer;

/**
 * Settings of the explorer overlay icons, stored as a tagged field record.
 */
public final class OverlaySettings extends AbstractRecord2 {
	private boolean overlayIconsEnabled = true;

	public void setOverlayIconsEnabled(boolean overlayIconsEnabled) {
		this.overlayIconsEnabled = overlayIconsEnabled;
	}

	@Override
	public short getType() {
		return 2514;
	}

	private static final int FIELD_overlayIconsEnabled = 1550360375;

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case FIELD_overlayIconsEnabled:
					overlayIconsEnabled = BufferCodec.readBoolean(buffer);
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
		fieldCount++;
		int pos0 = reserveLength(buffer, FIELD_overlayIconsEnabled);
		BufferCodec.putBoolean(overlayIconsEnabled, buffer);
		patchLength(buffer, pos0);
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
