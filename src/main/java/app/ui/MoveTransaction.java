/*
 * Moves one versioned file onto another. The constructor chooses the keys to lock and builds the
 * trackers. doExecute reads the state that MoveTargetLocks gathers in findTargets, so the tracker
 * must have visited the elements first. Execution attaches the target file, then either relocates
 * a deleted source or renames it. When the source has a current version, it also leaves a new file
 * under the old name that keeps that version, and it finally re-initializes the moved file.
 * Records returned by initialize are scheduled after completion, and lockSet serves as the
 * post-commit hook and is serialized with the records.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoveTransaction extends Transaction {
	
	private static final Logger log = LoggerFactory.getLogger(MoveTransaction.class);
	
	private ChangeSet lockSet;
	private FileName targetPath;
	CacheEntryFactory oldChecksum;
	CacheEntryFactory newChecksum;
	MediaInfo sourceAttributes;
    private MoveTargetLocks targetSet;
	private ChildOwnerFinder ownerFinder;
	private TreeVisitor targetPathState;
	private TreeVisitor sourcePathState;
	private FolderOwnerChange barrier;
	private OwnerAssignment fileLock;
	private EventTimeTracker clock;
	/**
	 * Key of the file created in the source folder; it stays null when no such file is made.
	 */
	private KeyPair createdKey;
	@Deprecated
	private NodePointer backupRecord;
	/**
	 * Collects the non-null records that initialize returns; an empty list is still serialized.
	 */
	private ArrayList<NodePointer> newRecords;
	
	public MoveTransaction(ManagedSession session, VersionedFile source, VersionedFile target) throws StorageQuotaException {
		super(source.getSession(), source.getOwner(), transactionKeys(source, target));
		targetPath = target.getName();
		lockSet = new ChangeSet(session, ClientApplication.currentContext().getConfig());
		targetPathState = TreeVisitor.forParticipant(targetPath, target.getFolder());
		sourcePathState = TreeVisitor.forParticipant(source.getName(), source.getFolder());
		barrier = new FolderOwnerChange(getRootKey());
		ownerFinder = new ChildOwnerFinder();
		clock = new EventTimeTracker(target.getPeerKey(), Clock2.now());
		// The target file's entry is passed as the tracker's sourceKey and the source file's entry
		// as its targetKey; doExecute relies on this when it fetches the target file through
		// getSourceKey().
		targetSet = new MoveTargetLocks(this, target.getEntry(), source.getEntry());
		newRecords = new ArrayList<NodePointer>();
		fileLock = new OwnerAssignment(target.getEntry(), true);
		assert !source.getKey().equals(target.getKey());
		assert !target.isDeleted();
	}

	private static ElementKey[] transactionKeys(VersionedFile source, VersionedFile target) {
		// When both files share a peer key, only the source folder and file are locked; otherwise
		// both folders are.
		if (source.getPeerKey().equals(target.getPeerKey()))
			return collectAllKeys(source.getFolder(), source);
		return collectAllKeys(source.getFolder(), target.getFolder(), source);
	}
	
	@Override
	protected void addTrackers(ArrayList<TargetFinder> list) {
		super.addTrackers(list);
		list.add(targetSet);
		list.add(ownerFinder);
		list.add(targetPathState);
		list.add(sourcePathState);
		list.add(barrier);
		list.add(clock);
		list.add(fileLock);
	}
	
	/**
	 * Logs at most 100 of the keys that the tracker marked as deleted locks.
	 */
	public ElementKey[] getExtraKeys() {
		ElementKey[] keys = targetSet.getDeletedLocks();
		log.info("Deleting " + ArrayUtil.toString(keys, 100));
		return keys;
	}
	
	public String getName() {
		return Messages.getString("Transaction.232");
	}
	
	protected void doExecute(OperationContext context) throws ElementException, ItemException, NamedCommand, ConflictException, StorageException, ItemPreconditionException {
		Element2[] args = context.getArguments();
		int i = 0;
		// The argument layout is [sourceNode, targetNode, sourceFile], or [sourceNode, sourceFile]
		// when one folder serves as both. For example, with two arguments args[1] is a
		// VersionedFile, so targetNode = sourceNode and i stays 1.
		TreeNode sourceNode = (TreeNode) args[i++];
		TreeNode targetNode;
		if (args[i] instanceof VersionedFile)
			targetNode = sourceNode;
		else targetNode = (TreeNode) args[i++];
		
		
		JournaledNode sourceEntry = sourceNode.findEntry(context);
		JournaledNode targetEntry = targetNode.findEntry(context);
		VersionedFile sourceFile = (VersionedFile) args[i];
		// The target file is not in the arguments; it is read from context metadata under the
		// tracker's sourceKey, which holds the target's entry.
		VersionedFile targetFile = (VersionedFile) context.getMeta(new KeyPair(getEntityKey(), targetSet.getSourceKey()));
		
		//If the target folder is not attached and is the source folder itself,
		//source state and target state are combined into one object.
		if (!targetNode.isAttached() && targetNode == sourceNode) 
			sourcePathState = targetPathState;
		
		// The barrier's blobs are applied before any node or file is changed.
		lockSet.applyBlobs(barrier);
		//1. Attach target node
		targetFile.attachTo(targetNode, targetEntry, clock.getCurrentTime(), context);
		// The target file is first attached to the target node and then registered with a new
		// owner built for this entity.
		ownerFinder.createOwner(getEntityKey(), context).addNode(targetFile, targetNode, context);
		
		//6. Source file is deleted: move it
		if(sourceFile.isDeleted()) {
			// The deleted source is unregistered, passing whether its folder is also deleted, and
			// then moved between the two path states under targetPath.
			ownerFinder.createOwner(getEntityKey(), context).removeNode(sourceFile, context, sourceNode.isDeleted());
			sourceFile.relocate(sourcePathState, targetPathState, sourceNode, sourceEntry, targetNode, targetEntry, sourceFile.getName(), targetPath);
			sourceFile.setPeerKey(targetNode);
		}
		else {
			//2. Bind source to a deprecated node in the source node
			FileName oldName = sourceFile.getName();
			// The rename happens first, and oldName is kept so that a replacement file can take
			// over the old name.
			sourceFile.setName(targetPath);
			ReceiptRecord receipt = sourceFile.getCurrentVersion();
			// Only a real current version, neither null nor the EMPTY_STATE marker, gets a
			// replacement file; otherwise the source's entry is just updated.
			if(receipt != null && receipt != GroupStateFactory.EMPTY_STATE) {
				CacheEntryFactory oldEntry = CacheEntryFactory.wrap(receipt, false);  //Source has deprecated version
				// The replacement file holds the source's old version, draft, checksum, flags,
				// tags, description, links and chunks under the old name.
				VersionedFile newFile = new VersionedFile((SharedFolder) sourceNode, context, oldName, sourceFile.isHidden(), clock);
				createdKey = newFile.ownerPointer();
				CacheEntryFactory newEntry = CacheEntryFactory.wrap(sourceFile.getDraft(), false);
				newFile.copyFlagsFrom(sourceFile);
				// initialize may return null; only a non-null record is scheduled after
				// completion.
				NodePointer record = newFile.initialize(lockSet, resolveMetadata(), getRootKey(), barrier, oldEntry, newEntry, sourceFile.getChecksum());
				if (record != null)
					newRecords.add(record);
				newFile.setTags(sourceFile.getTags());
				newFile.setDescription(sourceFile.getDescription());
				addBlobs(context, newFile, targetSet.copyLinksTo(newFile));
				newFile.setChunks(sourceFile.copyChunks(), sourceFile.getSize());
				//3. Rebind source entry
				sourcePathState.applyTarget(sourceNode, sourceEntry, sourceFile.getElementKey(), newFile.getElementKey());
				context.addCreated(newFile);

				//4. Rebind target entry
				targetPathState.applyTarget(targetNode, targetEntry, targetFile.getElementKey(), sourceFile.getElementKey());
				// The source file now belongs to the target node.
				sourceFile.setPeerKey(targetNode);
				
			} else {
				//No deprecated version on source side. Unbind source.
				sourcePathState.updateParticipant(sourceNode, sourceEntry, oldName, sourceFile.getElementKey());
				//5. Rebind target entry
				targetPathState.applyTarget(targetNode, targetEntry, targetFile.getElementKey(), sourceFile.getElementKey());
			}
			
			
		}
		// Postconditions: the source file carries targetPath and is a live child of an attached
		// target node, or is absent from an unattached node's access list.
		assert sourceFile.getName().equals(targetPath);
		if(targetNode.isAttached()) {
			Boolean deleted = targetNode.findEntry(context).isChildDeleted(sourceFile.getElementKey(), targetNode.computeKey(sourceFile.getName()));
			assert deleted != null && !deleted;
		} else
			assert !targetNode.getAccessList().containsEntry(sourceFile.getEntry());

		// Archiving is told whether any matched links exist.
		sourceFile.archiveCurrent(lockSet, Clock2.now(), targetSet.hasTargetLinks(), barrier);
		// The checksums and attributes are the ones MoveTargetLocks copied from the element
		// matching its sourceKey.
		NodePointer record = sourceFile.initialize(lockSet, resolveMetadata(), getRootKey(), barrier, oldChecksum, newChecksum, sourceAttributes);
		if (record != null) {
			assert getEntityKey().equals(sourceFile.getOwner());
			newRecords.add(record);
		}
		// The chunks and size come from that same tracked element, not from the source file.
		sourceFile.setChunks(targetSet.targetBlocks, targetSet.size);
		addBlobs(context, sourceFile, targetSet.copyLinksTo(sourceFile));
		// Pruning runs last, after the new content and links are in place.
		sourceFile.pruneVersions(lockSet, null, barrier, false);
	}

	private void addBlobs(OperationContext context, VersionedFile file, List<ThumbnailBlob> list) {
		// Each blob is registered as created and added to the file's access list; an empty list
		// changes nothing.
		if (list.size() > 0) {
			for (ThumbnailBlob blob : list) {
				context.addCreated(blob);
				file.getAccessList().addEntry(blob.getEntry());
			}
		}
	}

	
	protected ChangeSet getPostCommitHook() {
		return lockSet;
	}

	protected synchronized void notifyCompletion(ShareContainer container, ChangeHandler target) {
		super.notifyCompletion(container, target);
		scheduleRecords();
	}
	
	/**
	 * backupRecord takes precedence: newRecords is scheduled only when no backupRecord is set.
	 * Here backupRecord is assigned only when it is read from a buffer.
	 */
	private void scheduleRecords() {
		if (backupRecord != null)
			PostedLinkScheduler.schedulePostedLink(getContext(), getEntityKey(), backupRecord);
		else if (newRecords != null && newRecords.size() > 0)
			PostedLinkScheduler.schedulePostedLink(getContext(), getEntityKey(), newRecords.toArray(new NodePointer[newRecords.size()]));
	}
	
	public KeyPair getCreatedKey() {
		return createdKey;
	}
	
	public short getType() {
		return 232;
	}
	
	public MoveTransaction() {}
		

	/**
	 * Three field codes fill backupRecord, newRecords and lockSet; every other code is kept
	 * through addExtra. After each field, readExtra receives the body start and length.
	 */
	public int readFieldCount(ByteBuffer buffer) {
		int count = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int len = BufferCodec.readUnsignedShort(buffer);
			int code = buffer.getInt();
			int start = buffer.position();
			switch(code) {
				case 3496543:
					lockSet = (ChangeSet) AbstractRecord2.deserialize(buffer);
					break;
				case 2008008404:
					backupRecord = NodePointer.fromBuffer(buffer);
					break;
				case 2118718495:
				    // The record list is a packed count followed by that many records; for
				    // example, a count of 2 reads two NodePointer values.
				    int c = BufferCodec.readPackedInt(buffer);
				    newRecords = new ArrayList<NodePointer>(c);
				    for (int x = 0; x < c; x++) {
				    	NodePointer r = NodePointer.fromBuffer(buffer);
				    	newRecords.add(r);
				    }
					break;
				default:
					addExtra(buffer, len, code, count);
					break;
			}
			readExtra(buffer, start, len, code);
		}
		return count + 1;
	}

	/**
	 * Each present field is wrapped in reserveLength and patchLength and counted. A non-null but
	 * empty newRecords is still written with a count of 0.
	 */
	public int writeFieldCount(ByteBuffer buffer) {
		int base = super.writeFieldCount(buffer);
		byte count = 0;
		int countPos = reserveByte(buffer);
		if (backupRecord != null) { 
			count++; 
			int p = reserveLength(buffer, 2008008404);
			backupRecord.toBytes(buffer);
			patchLength(buffer, p);
		}
		if (newRecords != null) {
			count++; 
			int p = reserveLength(buffer, 2118718495);
			int m = newRecords.size();
			BufferCodec.putPackedInt(m, buffer);
			for (NodePointer record : newRecords)  {
				record.toBytes(buffer);
				// m counts down once per record written, so the assertion checks that the written
				// count matches the list size.
				m--;
			}
			assert m == 0;
			patchLength(buffer, p);
		}
		if (lockSet != null) { 
			count++; 
			int p = reserveLength(buffer, 3496543);
			lockSet.toBytes(buffer);
			patchLength(buffer, p);
		}
		writeCountedExtras(buffer, count, countPos, base); 
		return base + 1;
	}
	
	
}
