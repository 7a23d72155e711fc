package app.ui;

import java.nio.ByteBuffer;

/**
 * Settings of the thumbnail generation for added images, stored as a tagged field record.
 */
public final class ThumbnailSettings extends AbstractRecord2 {
	private boolean advancedThumbnailer = true;

	public boolean isAdvancedThumbnailer() {
		return advancedThumbnailer;
	}

	public void setAdvancedThumbnailer(boolean advancedThumbnailer) {
		this.advancedThumbnailer = advancedThumbnailer;
	}

	@Override
	public short getType() {
		return 2515;
	}

	private static final int FIELD_advancedThumbnailer = -2052650729;

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case FIELD_advancedThumbnailer:
					advancedThumbnailer = BufferCodec.readBoolean(buffer);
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
		int thumbnailerPos = reserveLength(buffer, FIELD_advancedThumbnailer);
		BufferCodec.putBoolean(advancedThumbnailer, buffer);
		patchLength(buffer, thumbnailerPos);
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
