/*
 * Transaction type that can only pass through serialization: doExecute always throws, and every
 * serialized field is read and written back as an extra.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class ObsoleteTransaction extends Transaction {

	@Override
	protected void doExecute(OperationContext operation)
			throws ServiceException {
		throw new ServiceException("Deprecated");
	}

	@Override
	public short getType() {
		return 125;
	}

	/**
	 * No field ids of its own exist, so each field goes through addExtra and readExtra.
	 */
	@Override
	public int readFieldCount(ByteBuffer bb) {
		int tlvSize = super.readFieldCount(bb);
		byte cnt = bb.get();
		for (int i = 0; i < cnt; i++) {
			int nameLen = BufferCodec.readUnsignedShort(bb);
			int id = bb.getInt();
			int start = bb.position();
			switch (id) {
			default:
				addExtra(bb, nameLen, id, tlvSize);
				readExtra(bb, start, nameLen, id);
			}
		}
		return tlvSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int tlvSize = super.writeFieldCount(bb);
		byte cnt = 0;
		int pos = reserveByte(bb);
		writeCountedExtras(bb, cnt, pos, tlvSize);
		return tlvSize + 1;
	}

}
