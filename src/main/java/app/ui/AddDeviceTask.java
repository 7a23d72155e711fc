/*
 * Transaction that adds a device to a DeviceUserRecord, or replaces the one with the same id; the
 * record goes to the superclass at construction and comes back as the first operation argument in
 * doExecute. Its own field block has no known tags, so reading hands every tag to addExtra.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddDeviceTask extends Transaction{

	private DeviceAccount2 device;

	public AddDeviceTask(DeviceUserRecord deviceUserRecord, DeviceAccount2 device) {
		super(deviceUserRecord);
		// addDevice matches stored devices by id, so a null id would break its comparison.
		assert device.getDeviceId() != null;
		this.device = device;
	}

	@Override
	protected void doExecute(OperationContext op) {
		((DeviceUserRecord) op.getArguments()[0]).addDevice(this.device);
	}


	@Override
	public short getType() {
		return 269;
	}

	/**
	 * Empty constructor for the use in the cm framework.
	 */
	public AddDeviceTask() {
	}

	@SuppressWarnings ("unused")
	@Override
	public int readFieldCount(ByteBuffer buf) {
		int extrasPos = super.readFieldCount(buf);
		byte fields = buf.get();
		for (int i = 0; i < fields; ++i) {
			int fieldStart = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int bytesRead = buf.position();
			switch (fieldType) {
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

		writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
		return 1 + extrasPos;
	}
}
