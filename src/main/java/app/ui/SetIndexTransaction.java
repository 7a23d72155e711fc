/*
 * Transaction type 181 that turns indexing of a group on or off. When indexing is turned on, it
 * first gives the group owner information if it has none, then builds an AccountAliasRecord from
 * the entry and owner name. getSessionHandle returns that record, and it is the only own field
 * serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetIndexTransaction extends Transaction {
	private boolean index;
	private AccountAliasRecord indexInfo;
	public SetIndexTransaction(GroupElement f, boolean index) {
		super(f);
		this.index = index;
		
	}

	@Override
	protected void doExecute(OperationContext msg) {
		GroupElement f = (GroupElement) msg.getArguments()[0];
		// initMemberRole runs for both values, while the owner and alias steps run only when
		// indexing.
		f.initMemberRole(this.index);
		if(this.index)
		{
			if(f.getOwnerRef() == null)
				f.setOwnerInfo(resolveMetadata(),getRootKey(), Clock2.now());
			this.indexInfo = new AccountAliasRecord(f.getEntry(), f.getOwnerRef().getName());
		}
	}
	@Override
	protected BaseMessage2 getSessionHandle() {
		// Null when indexing was off or before execution, unless it was read from the buffer.
		return this.indexInfo;
	}
	@Override
	public short getType() {
		return 181;
	}
	public SetIndexTransaction() {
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
			case 0xab535715: {
				indexInfo = (AccountAliasRecord) AbstractRecord2.deserialize(buf);
				
			}
			break;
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
		int sizePos = reserveByte(buf);
		// Written only when present, so the count byte reflects 0 or 1 own field.
		if (indexInfo != null) {
			size++;
			int mark = reserveLength(buf, 0xab535715);
			indexInfo.toBytes(buf);
			patchLength(buf, mark);
		}
		writeCountedExtras(buf,size, sizePos, pos);
		return pos + 1;
	}
}
