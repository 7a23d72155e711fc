/*
 * Transaction type whose doExecute always throws, while readFieldCount and writeFieldCount
 * round-trip two optional nested records, each under its own field id, with unknown ids kept as
 * extras. The session handle reported to the base class is the group data record.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class DeprecatedTransaction2 extends Transaction {
	/**
	 * Both fields are set only by readFieldCount in this class.
	 */
	private SyncStateMessage groupInfo;
	private TypedRecord1404 groupData;


	@Override
	public String getName() {
		return Messages.getString("Transaction.104");
	}
	
	@Override
	protected void doExecute(OperationContext operation)
			throws ServiceException {
		throw new ServiceException("Deprecated");
	}

	protected TypedRecord1404 getGroupData() {
		return groupData;
	}


	@Override
	protected BaseMessage2 getSessionHandle() {
		return getGroupData();
	}

	@Override
	public short getType() {
		return 104;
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
			// Each known id deserializes a nested record and casts it to the field's type.
			case -1420601579:
				groupInfo = (SyncStateMessage) AbstractRecord2.deserialize(bb);
				break;
			case -408302883:
				groupData = (TypedRecord1404) AbstractRecord2.deserialize(bb);
				break;
			default:
				addExtra(bb, nameLen, id, tlvSize);
			}
			readExtra(bb, start, nameLen, id);
		}
		return tlvSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int tlvSize = super.writeFieldCount(bb);
		byte cnt = 0;
		int size = 0;
		// Each field is written only when non-null, so the count byte is 0 to 2 before extras.
		int pos = reserveByte(bb);
		if (groupInfo != null) {
			cnt++;
			size = reserveLength(bb, -1420601579);
			groupInfo.toBytes(bb);
			patchLength(bb, size);
		}
		if (groupData != null) {
			cnt++;
			size = reserveLength(bb, -408302883);
			groupData.toBytes(bb);
			patchLength(bb, size);
		}
		writeCountedExtras(bb, cnt, pos, tlvSize);
		return tlvSize + 1;
	}
}
