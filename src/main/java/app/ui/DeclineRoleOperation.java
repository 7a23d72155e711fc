/*
 * Runs as a transaction against a Room in its first argument. It removes the legacy alias for a
 * role key and keeps, as its lock hints, a declining RelationUpdate sent from the account owner.
 * When records are collected, it also looks up the role's shared group through the host and
 * invalidates it. The role key and the result survive serialization through the tagged-field
 * methods.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class DeclineRoleOperation extends Transaction {
	private OptionListMessage resultElement;
	private ElementKey roleId;

	public DeclineRoleOperation(Room room, ElementKey roleId) {
		super(room);
		this.roleId = roleId;
	}

	@Override
	protected void doExecute(OperationContext arguments) {
		// The room must be the first argument, as in the confirming operation.
		Room account = (Room) arguments.getArguments()[0];
		account.removeLegacyAlias(roleId);
		resultElement = new OptionListMessage(new RelationUpdate(
				account.getOwner(), null, roleId, null, InviteStatus.DECLINES));
	}

	@Override
	protected OptionListMessage getLockHints() {
		return resultElement;
	}

	/**
	 * Runs the base collection first. If the group lookup then throws ElementException, the group
	 * is not invalidated and the method still returns normally.
	 */
	@Override
	protected void collectRecords(Element2[] arguments,
			Element2[] argumentsOriginal, ResponseListener buffer) {
		super.collectRecords(arguments, argumentsOriginal, buffer);
		try {
			((SharedGroup) arguments[0].getHost().requestMetaSync(null,
					new KeyPair(roleId), false)).invalidate();
		} catch (ElementException e) {
		}
	}

	@Override
	public short getType() {
		return 254;
	}

	public DeclineRoleOperation() {
	}

	/**
	 * These ids have the same values as ConfirmRoleOperation's result and target ids.
	 */
	static final int FIELD_resultElement = -1420601579;
	static final int FIELD_roleId = 506342240;

	/**
	 * Reads the result and the role key; every other id is kept as an extra.
	 */
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case FIELD_resultElement:
					resultElement = (OptionListMessage) AbstractRecord2.deserialize(buffer);
					break;
				case FIELD_roleId:
					roleId = ElementKey.readKey(buffer);
					break;
				default:
					addExtra(buffer, fieldLength, fieldId, level);
			}
			readExtra(buffer, fieldPos, fieldLength, fieldId);
		}
		return level + 1;
	}

	/**
	 * Writes the result and the role key only when they are set, and then patches in the count.
	 */
	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int level = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int headerPos = beginFields(buffer);
		if (resultElement != null) {
			fieldCount++;
			int pos = reserveLength(buffer, FIELD_resultElement);
			resultElement.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (roleId != null) {
			fieldCount++;
			int pos = reserveLength(buffer, FIELD_roleId);
			roleId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
