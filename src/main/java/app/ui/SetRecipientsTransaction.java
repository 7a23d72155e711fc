/*
 * Purges versions of a VersionedFile against the given group contents. A RecipientCollector
 * tracker records whether the file's current content is one of the groups and, if so, its
 * recipient keys, which getExtraKeys then reports. The ChangeSet passed to purgeVersions is also
 * returned as the post-commit hook, and none of these fields are serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SetRecipientsTransaction extends Transaction {
	private FolderOwnerChange recipientListener;
	private ChangeSet groupsLock;
	ArrayList<BaseContent> groups;
	List<ElementKey> recipients;
	boolean isGroupMember;

	public SetRecipientsTransaction(VersionedFile fe,
			ArrayList<BaseContent> groups) {
		super(fe);
		this.groups = groups;
		recipientListener = new FolderOwnerChange(getRootKey());
		groupsLock = new ChangeSet(true);
	}

	@Override
	protected boolean isSkippable() {
		return true;
	}

	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		trackers.add(new RecipientCollector(this));
		trackers.add(recipientListener);
	}

	
	/**
	 * Returns null until the collector has stored a non-empty recipient list.
	 */
	@Override
	public ElementKey[] getExtraKeys() {
		List<ElementKey> list = recipients;
		if (list != null && !list.isEmpty()) {
			return list.toArray(new ElementKey[list.size()]);
		}
		return null;
	}

	/**
	 * This is the same ChangeSet instance that doExecute hands to purgeVersions, so both refer to
	 * one object.
	 */
	@Override
	protected ChangeSet getPostCommitHook() {
		return groupsLock;
	}

	@Override
	protected void doExecute(OperationContext operation) {
		((VersionedFile) operation.getArguments()[0]).purgeVersions(
				groupsLock, groups, recipientListener);
	}

	@Override
	public short getType() {
		return 218;
	}

	public SetRecipientsTransaction() {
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
			default:
				addExtra(bb, nameLen, id, tlvSize);
				readExtra(bb, start, nameLen, id);
			}
		}
		return tlvSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int tlvSize = super.writeFieldCount(bb);
		byte cnt = 0;
		int pos = reserveByte(bb);
		writeCountedExtras(bb, cnt, pos, tlvSize);
		return tlvSize + 1;
	}
}
