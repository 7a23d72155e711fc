/*
 * Transaction type whose doExecute always throws a bare RuntimeException; its serialization keeps
 * every field as an extra and adds none of its own.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UnsupportedTransaction extends Transaction {
	@Override
	protected void doExecute(OperationContext operation) {
		throw new RuntimeException(); 
	}

	@Override
	public short getType() {
		return 112;
	}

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
		// The count of its own fields is always zero.
		byte cnt = 0;
		int pos = reserveByte(bb);
		writeCountedExtras(bb, cnt, pos, tlvSize);
		return tlvSize + 1;
	}

}
