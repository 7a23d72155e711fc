/*
 * Runs as a transaction against the Room passed as its first argument. It makes the source key a
 * legacy alias of the target key and keeps a confirmed RelationUpdate as its lock hints. The keys
 * and the result survive serialization through the tagged-field read and write methods, so an
 * instance built with the no-argument constructor gets them back. When it completes it asks the
 * change handler to refresh if a target is set.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ConfirmRoleOperation extends Transaction {
	ElementKey targetId;
	ElementKey sourceId;
	private OptionListMessage resultElement;

	public ConfirmRoleOperation(Room room, ElementKey targetId,
			ElementKey sourceId) {
		super(room);
		this.targetId = targetId;
		this.sourceId = sourceId;
	}

	/**
	 * Returning false marks this transaction as one that is not skipped.
	 */
	@Override
	protected boolean isSkippable() {
		return false;
	}

	/**
	 * Adds no trackers of its own, so only the base class's trackers apply.
	 */
	@Override
	protected void addTrackers(ArrayList<TargetFinder> context) {
		super.addTrackers(context);
	}

	@Override
	protected void doExecute(OperationContext arguments) {
		// The room must be the first argument, because it is cast without a check.
		Room room = (Room) arguments.getArguments()[0];
		room.addLegacyAlias(targetId, sourceId);
		// The result exists only after the alias has been added, so getLockHints returns null
		// until doExecute has run or readFieldCount has restored the field.
		resultElement = new OptionListMessage(new RelationUpdate(getRootKey(),
				null, targetId, null, InviteStatus.CONFIRMED));
	}

	@Override
	public void notifyCompletion(ShareContainer payload, ChangeHandler started) {
		super.notifyCompletion(payload, started);
		if (targetId != null)
			started.onRefresh();
	}

	@Override
	protected OptionListMessage getLockHints() {
		return resultElement;
	}

	@Override
	public short getType() {
		return 252;
	}

	/**
	 * Deserialization constructor: every field stays null until readFieldCount fills it.
	 */
	public ConfirmRoleOperation() {
	}

	static final int FIELD_sourceId = -1097765833;
	static final int FIELD_resultElement = -1420601579;
	static final int FIELD_targetId = 506342240;

	/**
	 * Each field is read as a length, an int id, and then its body. Unknown ids go to addExtra,
	 * and readExtra is called after every field with that field's start position and length.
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
				case FIELD_sourceId:
					sourceId = ElementKey.readKey(buffer);
					break;
				case FIELD_resultElement:
					resultElement = (OptionListMessage) AbstractRecord2.deserialize(buffer);
					break;
				case FIELD_targetId:
					targetId = ElementKey.readKey(buffer);
					break;
				default:
					addExtra(buffer, fieldLength, fieldId, level);
			}
			readExtra(buffer, fieldPos, fieldLength, fieldId);
		}
		return level + 1;
	}

	/**
	 * Only non-null fields are written and counted. writeCountedExtras then places the count at
	 * headerPos, so it has to follow every field; because the count is a byte, it is capped at
	 * 127.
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
		if (sourceId != null) {
			fieldCount++;
			int pos = reserveLength(buffer, FIELD_sourceId);
			sourceId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (targetId != null) {
			fieldCount++;
			int pos = reserveLength(buffer, FIELD_targetId);
			targetId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
