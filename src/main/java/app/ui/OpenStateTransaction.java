/*
 * Transaction type 143 that passes its open flag, together with the group's admin access role, to
 * setAdminKey on the group's roles. The flag is set only by the two-argument constructor and is
 * not written by writeFieldCount, so only extras pass through the codec.
 */
package app.ui;

import java.nio.ByteBuffer;

public class OpenStateTransaction extends Transaction {
	private boolean open;
	public OpenStateTransaction(GroupElement folder, boolean open)
	{
		super(folder);
		this.open = open;
	}
	@Override
	protected void doExecute(OperationContext msg) throws ElementSuspendedException {
		GroupElement folder = (GroupElement) msg.getArguments()[0];
		folder.getRoles().setAdminKey(folder.getAdminAccess(), this.open);
	}
	@Override
	public short getType() {
		return 143;
	}
	public OpenStateTransaction() {
	}
	@Override
	public int readFieldCount(ByteBuffer buf) {
		int length = super.readFieldCount(buf);
		// Every tag is unknown to this class, so each field is kept through addExtra and then
		// readExtra.
		byte size = buf.get();
		for (int i = 0; i < size; i++) {
			int flags = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int st = buf.position();
			switch (fieldType) {
			default: {
				addExtra(buf, flags, fieldType, length);
			}
			break;
			}
			readExtra(buf, st, flags, fieldType);
		}
		return length + 1;
	}
	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int pos = super.writeFieldCount(buf);
		byte size = 0;
		// The count byte is reserved even with no own fields, and writeCountedExtras patches in
		// the final count.
		int sizePos = reserveByte(buf);
		writeCountedExtras(buf,size, sizePos, pos);
		return pos + 1;
	}
}
