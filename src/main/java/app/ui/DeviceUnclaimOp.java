package app.ui;

import java.nio.ByteBuffer;

import com.lanladex.device.DeviceId;

/**
 * Removes a device from the devices of a user record.
 */
public class DeviceUnclaimOp extends Transaction {

	private DeviceId deviceId;

	public DeviceUnclaimOp(DeviceUserRecord deviceUserRecord, DeviceId deviceId) {
		super(deviceUserRecord);
		this.deviceId = deviceId;
	}

	/**
	 * Empty constructor for the use in the cm framework.
	 */
	public DeviceUnclaimOp() {
	}

	@Override
	protected void doExecute(OperationContext op) {
		((DeviceUserRecord) op.getArguments()[0]).removeDevice(this.deviceId);
	}

	@Override
	public short getType() {
		return 268;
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
			case 1109191185:
				deviceId = DeviceId.readFromBuffer(buf);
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
		byte fieldCount = 0;
		int fcBookmark = reserveByte(out);
		if (deviceId != null) {
			fieldCount++;
			int bookmark = reserveLength(out, 1109191185);
			deviceId.toBytes(out);
			patchLength(out, bookmark);
		}
		writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
		return 1 + extrasPos;
	}
}
