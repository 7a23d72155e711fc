/*
 * Transaction type 146, with a localized display name, that sets the group's label to the stored
 * text. The text is set only by the two-argument constructor and is not written by
 * writeFieldCount, so the codec carries extras alone, keeping every unknown tag through addExtra
 * and readExtra.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RenameTransaction extends Transaction {
	private String newText;
	public RenameTransaction(GroupElement folder, String newText) {
		super(folder);
		this.newText = newText;
	}
	@Override
	public String getName() {
		return Messages.getString("Transaction.146");
	}
	@Override
	protected void doExecute(OperationContext msg) {
        GroupElement folder = (GroupElement) msg.getArguments()[0];
        // The text is passed on as is, with no empty or null check in this method.
        folder.setLabel(newText);
	}
	@Override
	public short getType() {
		return 146;
	}
	public RenameTransaction() {
	}
	@Override
	public int readFieldCount(ByteBuffer buf) {
		int length = super.readFieldCount(buf);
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
		// The count byte is reserved first and patched by writeCountedExtras, here with zero own
		// fields.
		int sizePos = reserveByte(buf);
		writeCountedExtras(buf,size, sizePos, pos);
		return pos + 1;
	}
}
