package app.ui;

import java.nio.ByteBuffer;

/**
 * Sets the enabled flag of a device user record.
 */
public class SetFlagOperation extends Transaction {

	private boolean enabled;

	public SetFlagOperation(DeviceUserRecord deviceUserRecord, boolean enabled) {
		super(deviceUserRecord);
		this.enabled = enabled;
	}

	/**
	 * Empty constructor for the use in the cm framework.
	 */
	public SetFlagOperation() {
	}

	@Override
	protected void doExecute(OperationContext op) {
		((DeviceUserRecord) op.getArguments()[0]).setEnabled(this.enabled);
	}

	@Override
	public short getType() {
		return 270;
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		int extrasPos = super.readFieldCount(buf);
		byte fields = buf.get();
		for (int i = 0; i < fields; ++i) {
			int fieldStart = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int bytesRead = buf.position();
			switch (fieldType) {
			case 0x38AB5FDE:
				enabled = BufferCodec.readBoolean(buf);
				break;
			default:
				addExtra(buf, fieldStart, fieldType, extrasPos);
			}
			readExtra(buf, bytesRead, fieldStart, fieldType);
		}
		return 1 + extrasPos;
	}

	@Override
	public int writeFieldCount(ByteBuffer out) {
		int extrasPos = super.writeFieldCount(out);
		byte fieldCount = 1;
		int fcBookmark = reserveByte(out);
		int bookmark = reserveLength(out, 0x38AB5FDE);
		BufferCodec.putBoolean(enabled, out);
		patchLength(out, bookmark);
		writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
		return 1 + extrasPos;
	}
}
