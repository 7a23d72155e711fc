package app.ui;

import java.nio.ByteBuffer;

public class ReleaseTransaction extends Transaction {

	private long timestamp;

	public ReleaseTransaction(FileItem target, long timestamp) {
		super(target);
		this.timestamp = timestamp;
	}
	
	@Override
	public String getName() {
		// The name is looked up through the resource key matching type 111.
		return Messages.getString("Transaction.111");
	}

	@Override
	protected void doExecute(OperationContext sess) {
		FileItem t = (FileItem)sess.getArguments()[0];
		// The first session argument must be a FileItem; it takes the stored timestamp as its
		// modification date, with the root key as effective owner.
		t.setOwnerInfo(resolveMetadata(), this.getRootKey(), timestamp);
	}

	@Override
	public short getType() {
		return 111;
	}

	public ReleaseTransaction() {
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		// after the record payload doing our own tags for forward-compatibility with extensions.
		int version = super.readFieldCount(buf);
		byte fields = buf.get();
		// No own fields are defined; every tagged field is kept as an extra so newer data survives
		// a round trip.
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
		// Writes a zero own-field count, followed by any extras carried from reading.
		int jump = reserveByte(buf);
		writeCountedExtras(buf, fields, jump, ver);;
		return ver+1;
	}
}
