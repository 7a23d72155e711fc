/*
 * Adds a named keyed folder under a group file and gives the role's group record a writable grant
 * to it. The InviteMembersVisitor tracker runs first. It records the root key's owner grant and
 * any existing folder with the same name, and doExecute refuses to run when such a folder exists.
 * resolveFirstEntity lists the owner grant under a key taken from the group account's settings.
 * Only the name and the role key are serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class InviteMembersOperation extends Transaction {
	FileName inviteSpec;
	ElementKey roleId;
	private PrivateKey eventKey;
	MemberGrant ownerElement;
	ElementKey lastRecordId;
	/**
	 * Set by doExecute to the new folder's entry. Because it is volatile, other threads read the
	 * latest write.
	 */
	private volatile ElementKey resultId;

	@Override
	protected void addTrackers(ArrayList<TargetFinder> context) {
		super.addTrackers(context);
		context.add(new InviteMembersVisitor(this));
	}

	@Override
	protected boolean isTracked() {
		return false;
	}

	@Override
	protected Permission[] getAccessLevels(Element2[] arguments) {
		return new Permission[] { Permission.INVITE_MEMBERS };
	}

	/**
	 * A folder found by the visitor with the same name makes this throw before anything is
	 * created.
	 */
	@Override
	protected void doExecute(OperationContext arguments)
			throws NameExistsException {
		if (lastRecordId != null)
			throw new NameExistsException(lastRecordId);
		GroupElementFile groupFile = (GroupElementFile) arguments.getArguments()[0];
		// The folder's key comes from the group file for type 71, the same type the visitor lists
		// and does not lock.
		KeyedFolder folder = new KeyedFolder(groupFile.keyForType((byte) 71), groupFile,
				inviteSpec, Clock.milliTime());
		groupFile.getAccessList().addEntry(folder.getElementKey());
		arguments.addCreated(folder);
		// The role key is used as both halves of the pair to look up the role's group record.
		GroupRecord group = (GroupRecord) groupFile.getHost().getMeta(
				new KeyPair(roleId, roleId));
		eventKey = group.getAccount().getSettings();
		// The grant is created with the flag true for the group record, using its encryption key.
		MemberGrant memberEntry = folder.createGrant(group.getEntry(),
				group.getEncryptionKey(), true);
		folder.getAccessList().addEntry(memberEntry.getElementKey());
		arguments.addCreated(memberEntry);
		resultId = folder.getEntry();
	}

	/**
	 * Depends on the visitor having found the root key's owner grant, and on doExecute having set
	 * eventKey.
	 */
	@Override
	protected AbstractRefRecord resolveFirstEntity(Element2[] arguments) {
		AccessProviderImpl lookup = new AccessProviderImpl(
				new InviteMembersKeySource(this), null, eventKey);
		ArrayList<ElementKey> result = new ArrayList<ElementKey>();
		result.add(ownerElement.getEntry());
		return new EntryListRecord(lookup, result);
	}

	@Override
	public short getType() {
		return 253;
	}

	static final int FIELD_inviteSpec = -266779615;
	static final int FIELD_roleId = -147152236;

	/**
	 * Reads the name and the role key; other ids are kept as extras.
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
				case FIELD_inviteSpec:
					inviteSpec = FileName.readName(buffer);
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
	 * Writes the name and the role key only when they are set, and then patches in the count.
	 */
	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int level = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int headerPos = beginFields(buffer);
		if (inviteSpec != null) {
			fieldCount++;
			int pos0 = reserveLength(buffer, FIELD_inviteSpec);
			inviteSpec.toBytes(buffer);
			patchLength(buffer, pos0);
		}
		if (roleId != null) {
			fieldCount++;
			int pos1 = reserveLength(buffer, FIELD_roleId);
			roleId.toBytes(buffer);
			patchLength(buffer, pos1);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
