package app.ui;

import java.nio.ByteBuffer;

/**
 * Declines the membership of a room in a group: the group's binding leaves the room, and the
 * decline is published as a relation update.
 */
public class DeclineTransaction extends Transaction {
	private OptionListMessage resultElement;
	private ElementKey groupId;

	public DeclineTransaction(Room room, ElementKey groupId) {
		super(room);
		this.groupId = groupId;
	}

	public DeclineTransaction() {
	}

	@Override
	protected void doExecute(OperationContext arguments) {
		Room account = (Room) arguments.getArguments()[0];
		account.removeMember(groupId);
		resultElement = new OptionListMessage(new RelationUpdate(
				account.getOwner(), null, groupId, null, InviteStatus.DECLINES));
	}

	@Override
	protected OptionListMessage getLockHints() {
		return resultElement;
	}

	@Override
	public short getType() {
		return 140;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case DeclineRoleOperation.FIELD_resultElement:
					resultElement = (OptionListMessage) AbstractRecord2.deserialize(buffer);
					break;
				case DeclineRoleOperation.FIELD_roleId:
					groupId = ElementKey.readKey(buffer);
					break;
				default:
					addExtra(buffer, fieldLength, fieldId, level);
			}
			readExtra(buffer, fieldPos, fieldLength, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int level = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int headerPos = beginFields(buffer);
		if (resultElement != null) {
			fieldCount++;
			int pos = reserveLength(buffer, DeclineRoleOperation.FIELD_resultElement);
			resultElement.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (groupId != null) {
			fieldCount++;
			int pos = reserveLength(buffer, DeclineRoleOperation.FIELD_roleId);
			groupId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
