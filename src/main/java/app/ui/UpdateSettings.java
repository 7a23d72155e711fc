package app.ui;

import java.nio.ByteBuffer;

/**
 * Settings of the client's own update, stored as a tagged field record.
 */
public final class UpdateSettings extends AbstractRecord2 {
	private boolean restartOnUpdate = true;
	private boolean updateCheckEnabled = true;
	/** The version the user chose not to be offered again; null while none was skipped. */
	private String skippedVersion;

	public void setRestartOnUpdate(boolean restartOnUpdate) {
		this.restartOnUpdate = restartOnUpdate;
	}

	public boolean isRestartOnUpdate() {
		return restartOnUpdate;
	}

	public void setUpdateCheckEnabled(boolean updateCheckEnabled) {
		this.updateCheckEnabled = updateCheckEnabled;
	}

	public boolean isUpdateCheckEnabled() {
		return updateCheckEnabled;
	}

	public void setSkippedVersion(String skippedVersion) {
		this.skippedVersion = skippedVersion;
	}

	public String getSkippedVersion() {
		return skippedVersion;
	}

	@Override
	public short getType() {
		return 2513;
	}

	private static final int FIELD_restartOnUpdate = -2067885385;
	private static final int FIELD_updateCheckEnabled = 1653189762;
	private static final int FIELD_skippedVersion = -560670840;

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case FIELD_restartOnUpdate:
					restartOnUpdate = BufferCodec.readBoolean(buffer);
					break;
				case FIELD_updateCheckEnabled:
					updateCheckEnabled = BufferCodec.readBoolean(buffer);
					break;
				case FIELD_skippedVersion:
					skippedVersion = BufferCodec.readChars(buffer);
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
		int restartPos = reserveLength(buffer, FIELD_restartOnUpdate);
		BufferCodec.putBoolean(restartOnUpdate, buffer);
		patchLength(buffer, restartPos);
		fieldCount++;
		int updateCheckPos = reserveLength(buffer, FIELD_updateCheckEnabled);
		BufferCodec.putBoolean(updateCheckEnabled, buffer);
		patchLength(buffer, updateCheckPos);
		if (skippedVersion != null) {
			fieldCount++;
			int skippedVersionPos = reserveLength(buffer, FIELD_skippedVersion);
			BufferCodec.putChars(skippedVersion, buffer);
			patchLength(buffer, skippedVersionPos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
