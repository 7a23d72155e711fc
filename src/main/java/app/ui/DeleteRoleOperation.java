/*
 * Deletes a role from a group file, and only when the caller's owner grant is writable. A
 * DeleteRoleVisitor added as a tracker fills ownerElement and memberIds while targets are found
 * and locked. doExecute then removes the role from every key-grants argument, fails if any of them
 * would be left without a writable entry, and finally removes the role from the group file's
 * access list. resolveFirstEntity lists the owner grant and the account's legacy alias for the
 * group owner.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DeleteRoleOperation extends Transaction {
	MemberGrant ownerElement;
	ElementKey roleId;
	ElementKey[] memberIds;
	private PrivateKey eventKey;
	private ElementKey resultRecord;

	@Override
	protected void addTrackers(ArrayList<TargetFinder> context) {
		super.addTrackers(context);
		context.add(new DeleteRoleVisitor(this));
	}

	/**
	 * Returns true, unlike the invite operation, which returns false.
	 */
	@Override
	protected boolean isTracked() {
		return true;
	}

	/**
	 * Requires invite-members permission on every argument set.
	 */
	@Override
	protected Permission[] getAccessLevels(Element2[] arguments) {
		return new Permission[] { Permission.INVITE_MEMBERS };
	}

	/**
	 * Returns null until the visitor has handled a keyed folder or readFieldCount has restored the
	 * field.
	 */
	@Override
	public ElementKey[] getExtraKeys() {
		return memberIds;
	}

	@Override
	protected void doExecute(OperationContext arguments)
			throws FacadeFailure, ItemPreconditionException {
		GroupElementFile groupFile = (GroupElementFile) arguments.getArguments()[0];
		// ownerElement comes from the visitor's lockModeOf. A grant that is not writable is
		// refused before anything is changed.
		if (!ownerElement.getWritable())
			throw new FacadeFailure(new IllegalStateException(
					"You are not role administrator and thus can not delete the role"));
		// Index 0 is the group file. From index 1 onward only key-grants items are changed; all
		// other items are passed over.
		for (int i = 1; i < arguments.getArguments().length; i++) {
			Element2 item = arguments.getArguments()[i];
			if (item instanceof FolderKeyGrants) {
				FolderKeyGrants keyList = (FolderKeyGrants) item;
				boolean found = keyList.removeEntry(roleId);
				assert found;
				if (!keyList.hasWritableEntry())
					throw new ItemPreconditionException(roleId);
			}
		}
		// Both values are captured here for resolveFirstEntity, which must run after doExecute.
		resultRecord = groupFile.getAccount().getLegacyAlias(
				groupFile.getOwner());
		eventKey = groupFile.getAccount().getSettings();
		groupFile.getAccessList().removeEntryValue(roleId);
	}

	/**
	 * The entry list holds the owner grant's entry first and then the legacy alias.
	 */
	@Override
	protected AbstractRefRecord resolveFirstEntity(Element2[] arguments) {
		AccessProviderImpl keyLookup = new AccessProviderImpl(
				new DeleteRoleKeySource(this), null, eventKey);
		ArrayList<ElementKey> entryIds = new ArrayList<ElementKey>();
		entryIds.add(ownerElement.getEntry());
		entryIds.add(resultRecord);
		return new EntryListRecord(keyLookup, entryIds);
	}

	@Override
	public short getType() {
		return 260;
	}

	static final int FIELD_roleId = 1376864777;
	static final int FIELD_ownerElement = 1767179308;
	static final int FIELD_memberIds = -358574491;

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case FIELD_roleId:
					roleId = ElementKey.readKey(buffer);
					break;
				case FIELD_ownerElement:
					ownerElement = (MemberGrant) AbstractRecord2.deserialize(buffer);
					break;
				// Stored as a packed count followed by that many keys. A count of 0 gives an empty
				// array, not null.
				case FIELD_memberIds:
					int count = BufferCodec.readPackedInt(buffer);
					memberIds = new ElementKey[count];
					for (int j = 0; j < count; j++) {
						memberIds[j] = ElementKey.readKey(buffer);
					}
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
		// A null array skips the field entirely, while an empty array writes a count of 0, so the
		// two come back differently.
		if (memberIds != null) {
			fieldCount++;
			int pos = reserveLength(buffer, FIELD_memberIds);
			BufferCodec.putPackedInt(memberIds.length, buffer);
			for (ElementKey memberId : memberIds)
				memberId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (ownerElement != null) {
			fieldCount++;
			int pos = reserveLength(buffer, FIELD_ownerElement);
			ownerElement.toBytes(buffer);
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
