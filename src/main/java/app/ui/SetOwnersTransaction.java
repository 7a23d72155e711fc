/*
 * A transaction with record type 109 that sets the given tags on a FileItem, which doExecute takes
 * from the first session argument.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetOwnersTransaction extends Transaction {

	private Tag[] items;

	public SetOwnersTransaction(FileItem target, Tag[] items) {
		super(target);
		this.items = items;
	}
	
	@Override
	public String getName() {
		return Messages.getString("Transaction.109");
	}

	@Override
	protected void doExecute(OperationContext sess) {
		// The cast is unchecked, so a first argument that is not a FileItem throws
		// ClassCastException.
		FileItem t = (FileItem)sess.getArguments()[0];
		t.setTags(items);
	}

	@Override
	public short getType() {
		return 109;
	}

	public SetOwnersTransaction() {
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		// after the record payload doing our own tags for forward-compatibility with extensions.
		int version = super.readFieldCount(buf);
		// No tags of its own are declared, so every field read goes to addExtra; writeFieldCount
		// likewise writes a zero count plus extras.
		byte fields = buf.get();
		for(byte f=0;f<fields;++f) {
			int size = BufferCodec.readUnsignedShort(buf);
			int fieldId = buf.getInt();
			int ofs = buf.position();
			switch (fieldId) {
			default:
				addExtra(buf,size,fieldId,version);
			}
			readExtra(buf, ofs, size, fieldId); ;;
		}
		return version+1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int ver = super.writeFieldCount(buf);
		byte fields = 0;
		int jump = reserveByte(buf);
		writeCountedExtras(buf, fields, jump, ver);;
		return ver+1;
	}
}
