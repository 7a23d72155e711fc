/*
 * Transaction of type 268 in the same family as its siblings, but with type 270: when executed, it
 * removes the stored device id from the device user record passed as its first argument. The
 * device id is not a serialized field, since both readFieldCount and writeFieldCount handle only
 * extras. An instance made by the no-argument constructor and then read therefore has a null id.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class SetDeviceIdOp extends Transaction {
	
	private DeviceId deviceId;
	
	public SetDeviceIdOp(DeviceUserRecord target, DeviceId deviceId) {
		super(target);
		this.deviceId = deviceId;
	}

	@Override
	protected void doExecute(OperationContext context) {
		// The record comes from the execution context's arguments, not from the one passed to the
		// constructor.
		final DeviceUserRecord target = (DeviceUserRecord) context.getArguments()[0];
		target.removeDevice(deviceId);
	}
	
	@Override
	public short getType() {
		return 270;
	}

	public SetDeviceIdOp() {
	}
	
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fields = super.readFieldCount(buffer);
		
		int headerSize = buffer.get();
		for(int i=0;i<headerSize;i++) {
			int len = BufferCodec.readUnsignedShort(buffer);
            int fieldId = buffer.getInt();
			int pos = buffer.position();
			switch(fieldId) {
			
			default:
				// Every field is unknown to this class and is kept as an extra.
				addExtra(buffer, len, fieldId, fields);
                readExtra(buffer, pos, len, fieldId);
			}
		}
		return fields + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int fields = super.writeFieldCount(buffer);		
		// Zero own fields are written, only the reserved count byte and any extras.
		writeCountedExtras(buffer, (byte) 0, reserveByte(buffer), fields);
		return fields + 1;
	}

}
