/*
 * Builds a new shared group in one transaction: the group element, its group file, an all-members
 * folder, an owner grant for the account's secondary record, and a key-grants record. Each one is
 * registered as created with the context. Each new element is added to its parent's access list,
 * which chains them in that order. The resulting invite is kept as the lock hints. After
 * execution, finishExecution takes the first relation out of the payload and registers a
 * non-blocking ConfirmRoleOperation for it.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class CreateRoleOperation extends Transaction {
	GroupName roleRecord;
	private OptionListMessage resultElement;
	private PrivateKey ownerTag;
	private ShareAccessMessage policy;

	@Override
	protected void doExecute(OperationContext arguments) {
		try {
			Room account = getContext().getAccount();
			// This one new key is shared by the group element, the group file and the members
			// folder.
			VersionedKey versionedKey = VersionedKey.createNew();
			SharedGroup groupElement = new SharedGroup(ownerTag, roleRecord,
					versionedKey, account.getSession());
			// Initializing with the group's own creation date means the file and folder built
			// later with the same date match it.
			groupElement.initialize(resolveMetadata(), getRootKey(),
					groupElement.getCreationDate());
			arguments.addCreated(groupElement);
			GroupElementFile groupFile = new GroupElementFile(groupElement,
					groupElement.getCreationDate(), versionedKey);
			// The group file is listed on the group's access list, and its key becomes the group's
			// pending key.
			groupElement.getAccessList().addEntry(groupFile.getElementKey());
			groupElement.setPendingKey(groupFile.getKey());
			arguments.addCreated(groupFile);
			KeyedFolder memberFolder = new AllMembersEntry(groupFile,
					groupElement.getCreationDate(), versionedKey);
			groupFile.getAccessList().addEntry(memberFolder.getElementKey());
			arguments.addCreated(memberFolder);
			GroupRecord systemGroup = account.getSecondaryRecord();
			// The grant is created with the flag true for the secondary record's entry, using that
			// record's encryption key.
			MemberGrant ownerEntry = memberFolder.createGrant(
					systemGroup.getEntry(), systemGroup.getEncryptionKey(), true);
			memberFolder.getAccessList().addEntry(ownerEntry.getElementKey());
			arguments.addCreated(ownerEntry);
			VersionedKey key = groupElement.asDescriptor().getCurrentKey();
			FolderKeyGrants keyRecord = new FolderKeyGrants(groupFile,
					groupElement.getEntry());
			// The owner grant is added with both flags true and the members folder with the last
			// flag false, so the two entries differ only in that flag.
			keyRecord.addEntry(ownerEntry.getEntry(), systemGroup.getEncryptionKey(), key,
					true, true);
			keyRecord.addEntry(memberFolder.getEntry(), memberFolder.getAccessKey(),
					key, true, false);
			groupFile.getAccessList().addEntry(keyRecord.getElementKey());
			arguments.addCreated(keyRecord);
			// A second new key version is added to the descriptor and bound to the key record's
			// key and to the policy.
			groupElement.asDescriptor().addKeyVersion(VersionedKey.createNew(),
					null, keyRecord.getKey(), policy);
			// The invite links the new group's entry with the secondary record's entry and the
			// owner grant's entry.
			RelationInvite invite = new RelationInvite(null,
					groupElement.getEntry(), systemGroup.getEntry(),
					null, ownerEntry.getEntry());
			resultElement = new OptionListMessage(invite);
		} catch (InvalidFileNameException e) {
			// The checked name exception is wrapped so that it leaves doExecute unchecked.
			throw new LinkedRuntimeException(e);
		}
	}

	/**
	 * With assertions enabled, this requires the invite list built by doExecute to hold options,
	 * so it is meant to be called after execution.
	 */
	@Override
	public OptionListMessage getLockHints() {
		assert resultElement.hasOptions();
		return resultElement;
	}

	@Override
	protected void finishExecution(MetaManager metaStore,
			ShareContainer payload, ChangeHandler started) {
		// Without a context nothing is confirmed. With one, the first relation is taken and the
		// payload's items are emptied before the base class finishes, so the base class gets a
		// payload with no items.
		if (getContext() != null) {
			Relation requestSender = payload.getPayload().getItems()[0];
			payload.getPayload().setItems(new Relation[0]);
			Room account = getContext().getAccount();
			// The group member becomes the target and that member's detail becomes the source of
			// the confirmation.
			new ConfirmRoleOperation(account, requestSender.getGroupMember(),
					requestSender.getDetail(requestSender.getGroupMember()))
					.registerNonBlocking();
		}
		super.finishExecution(metaStore, payload, started);
	}

	/**
	 * The key provider reads roleRecord's owner only when asked, so roleRecord must be set by
	 * then.
	 */
	@Override
	protected AbstractRefRecord resolveFirstEntity(Element2[] arguments) {
		AccessProviderImpl lookup = new AccessProviderImpl(
				new CreateRoleKeySource(this), null, ownerTag);
		return new PlainRecord75(lookup);
	}

	@Override
	public short getType() {
		return 250;
	}

	static final int FIELD_resultElement = -785948845;
	static final int FIELD_roleRecord = 3237038;

	/**
	 * Same layout as the other operations: a count byte, then a length, an id and a body for each
	 * field. Unknown ids are kept through addExtra.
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
				case FIELD_roleRecord:
					roleRecord = (GroupName) AbstractRecord2.deserialize(buffer);
					break;
				default:
					addExtra(buffer, fieldLength, fieldId, level);
			}
			readExtra(buffer, fieldPos, fieldLength, fieldId);
		}
		return level + 1;
	}

	/**
	 * Writes only the non-null fields; the byte count is patched in at headerPos at the end.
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
		if (roleRecord != null) {
			fieldCount++;
			int pos = reserveLength(buffer, FIELD_roleRecord);
			roleRecord.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
