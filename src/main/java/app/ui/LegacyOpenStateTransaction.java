/*
 * Deprecated transaction type 179 whose execution passes its open flag, together with the group's
 * admin access role, to setAdminKey on the group's roles. Its codec handles only extras, because
 * open is not among its serialized fields.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class LegacyOpenStateTransaction extends Transaction {
	private boolean open;
	@Override
	protected void doExecute(OperationContext msg) throws ElementSuspendedException {
		GroupElement folder = (GroupElement) msg.getArguments()[0];
		folder.getRoles().setAdminKey(folder.getAdminAccess(), this.open);
	}
	@Override
	public short getType() {
		return 179;
	}
	@Override
	public int readFieldCount(ByteBuffer buf) {
		int length = super.readFieldCount(buf);
		// The count is one signed byte. Every tag is unknown here, so each field is kept through
		// addExtra and readExtra.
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
		// The count byte is reserved even though no own field follows, and writeCountedExtras
		// fills it in.
		int sizePos = reserveByte(buf);
		writeCountedExtras(buf,size, sizePos, pos);
		return pos + 1;
	}
}
