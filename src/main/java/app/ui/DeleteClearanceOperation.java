/*
 * Removes one clearance entry from a folder's key grants and collects the grant entries to delete.
 * doExecute takes the key grants and a shared folder as its first two arguments, runs the check
 * and step trackers around the removal, and fails if no writable entry would remain. It then asks
 * the roster for a match; a persistent one allows the delete and adds its grant, plus the grants
 * of restricted shared folders among the other arguments. resolveFirstEntity wraps these grants in
 * an entry list record.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DeleteClearanceOperation extends Transaction {
	private ElementKey clearanceId;
	private final ArrayList<ElementKey> deletedIds = new ArrayList<ElementKey>();
	private PrivateKey eventKey;
	private SubtreeVisitor pendingStep;
	private TargetCollector pendingCheck;

	@Override
	protected void addTrackers(ArrayList<TargetFinder> context) {
		super.addTrackers(context);
		context.add(pendingCheck);
		context.add(pendingStep);
	}

	@Override
	protected void doExecute(OperationContext arguments)
			throws ElementException, ServiceException {
		Element2[] array = arguments.getArguments();
		FolderKeyGrants keyList = (FolderKeyGrants) array[0];
		SharedFolder folder = (SharedFolder) array[1];
		// The key from the account settings is stored for resolveFirstEntity, which therefore
		// depends on doExecute having run.
		eventKey = keyList.getAccount().getSettings();
		ShareManager shareManager = getContext().getRoster();
		try {
			arguments.addResolvers(folder.getHost());
			// The check runs on the folder both before the entry is removed and after the step.
			pendingCheck.applyTo(folder, arguments);
			boolean found = keyList.removeEntry(clearanceId);
			assert found;
			// Removing the last writable entry is refused with a precondition failure on the key
			// list.
			if (!keyList.hasWritableEntry())
				throw new ItemPreconditionException(keyList.getEntry());
			pendingStep.processNode(folder, arguments);
			pendingCheck.applyTo(folder, arguments);
		} catch (ServiceException e) {
			throw new ServiceException(e);
		}
		Pair<ClearancePacket, MemberGrant> pair = shareManager
				.findMatch(keyList.getEntries());
		// A null match or a match that is not persistent throws FacadeFailure, and nothing is
		// added to deletedIds.
		if (pair != null && pair.first.isPersistent()) {
			deletedIds.add(pair.second.getEntry());
			// Scanning starts at index 2. Only restricted shared folders whose key grants have a
			// match add their grant entry.
			for (int i = 2; i < array.length; ++i)
				if (array[i] instanceof SharedFolder) {
					SharedFolder item = (SharedFolder) array[i];
					if (item.isRestricted()) {
						FolderKeyGrants record = shareManager.getFolder(item
								.getEntry());
						pair = shareManager.findMatch(record
								.getEntries());
						if (pair != null)
							deletedIds.add(pair.second.getEntry());
					}
				}
		} else
			throw new FacadeFailure(new IllegalStateException(
					"You have no right to delete clearance entries"));
	}

	@Override
	protected AbstractRefRecord resolveFirstEntity(Element2[] arguments) {
		AccessProviderImpl keyLookup = new AccessProviderImpl(
				new DeleteClearanceKeySource(this), null, eventKey);
		return new EntryListRecord(keyLookup, deletedIds);
	}

	@Override
	public short getType() {
		return 261;
	}

	/**
	 * There are no case labels, so every field this class reads goes to addExtra and readExtra.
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
				default:
					addExtra(buffer, fieldLength, fieldId, level);
					readExtra(buffer, fieldPos, fieldLength, fieldId);
			}
		}
		return level + 1;
	}

	/**
	 * Writes a field count of zero, so only extras are written for this class.
	 */
	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int level = super.writeFieldCount(buffer);
		int headerPos = beginFields(buffer);
		writeCountedExtras(buffer, (byte) 0, headerPos, level);
		return level + 1;
	}
}
