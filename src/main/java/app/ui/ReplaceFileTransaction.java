/*
 * Replaces the content of one versioned file in a folder. The factories hash the new source
 * through an AddFileTransaction2 and pass its checksums, chunk hashes and attributes to the
 * constructor. doExecute checks that the file has not changed, archives its current version,
 * replaces its content blocks when there are new chunks, then initializes and finishes the file.
 * After completion it schedules the backup record and posts a transfer message. fileType,
 * replacedKey, backupRecord and lockSet are serialized.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ReplaceFileTransaction extends Transaction {

	private ElementKey replacedKey;
	private NodePointer backupRecord;
	private ChangeSet lockSet;
	private int fileType;
	private EventTimeTracker clock;
	private Long modificationDate;
	private VersionedFile sourceFile;
	private boolean checkModified;
	boolean hasChunks;
	private CacheEntryFactory sourceChecksum;
	private CacheEntryFactory targetChecksum;
	private byte[][] chunkHashes;
	private byte[] chunkTypes;
	private MediaInfo sourceAttributes;
	private List<ElementKey> deletedLocks;
	private boolean hasLocks;
	private FolderOwnerChange barrier;
	private boolean syncFlag;

	/**
	 * A full replacement: maxBlocks is 0, there is no cancellable, strict is true, and the
	 * caller's syncFlag is passed through.
	 */
	public static Transaction create(ManagedSession session, SharedFolder node, Long modificationDate, 
			VersionedFile file, boolean checkModified, FileEntry3 source, CancellableMonitor monitor, boolean syncFlag) throws IOException, 
			InterruptedException, ElementDeletedException, StorageQuotaException, ExceededMaxFileSizeException {
		return createInternal(session, node, modificationDate, file, checkModified, source, 0, null, true, monitor, syncFlag);
	}
	

	
	/**
	 * Like create, but with the caller's block limit, cancellable and strictness; syncFlag is
	 * always false.
	 */
	public static Transaction createPartial(ManagedSession session, SharedFolder node, Long modificationDate, 
			VersionedFile file, boolean checkModified, FileEntry3 source, int maxBlocks, Cancellable cancellable, boolean strict, CancellableMonitor monitor) throws IOException, 
			InterruptedException, ElementDeletedException, StorageQuotaException, ExceededMaxFileSizeException {
		return createInternal(session, node, modificationDate, file, checkModified, source, maxBlocks, cancellable, strict, monitor, false);
	}
	
																				
	private static Transaction createInternal(ManagedSession session, SharedFolder node, Long modificationDate, 
			VersionedFile file, boolean checkModified, FileEntry3 source, int maxBlocks, Cancellable cancellable, boolean strict, CancellableMonitor monitor,boolean syncFlag) throws IOException, 
			InterruptedException, ElementDeletedException, StorageQuotaException, ExceededMaxFileSizeException {
		// The migrated folder is used both for hashing and for the transaction itself.
		SharedFolder upNode = (SharedFolder) NamedChildrenMigration.migrate(node);
		// The size check comes first, so an oversized source throws before any hashing.
		ExceededMaxFileSizeException.check(source.getName(), source.getSize());
		DiskCache cache = DomainApplication.getQueue().getCache();
		AddFileTransaction2 add = new AddFileTransaction2(cache, monitor, file.getName().getName(), upNode.ownerPointer(), 
				source, session.getConfig(), true, maxBlocks, cancellable, strict);
		// The add's result becomes sourceChecksum and its inner transaction targetChecksum; its
		// metadata chunks, bytes and image become the chunk hashes, chunk types and attributes.
		return new ReplaceFileTransaction(session, upNode, modificationDate, file, checkModified, 
				add.getResult(), add.getInnerTransaction(),
				add.getMetadataChunks(), add.getMetadataBytes(), add.getMetadataImage(), syncFlag);
	}

	/**
	 * Rebuilds from the file's own current version and draft with no chunk hashes, so hasChunks is
	 * false and no blocks are replaced.
	 */
	public static Transaction createFrom(ManagedSession session, VersionedFile file) throws StorageQuotaException {
		return new ReplaceFileTransaction(session, file.getFolder(), file.getFolder().getModificationDate(), 
				file, false, CacheEntryFactory.wrap(file.getCurrentVersion(),false), 
				CacheEntryFactory.wrap(file.getDraft(),false), null, null, file.getChecksum(), false);
	}
	

	
	private ReplaceFileTransaction(ManagedSession session, SharedFolder node, Long modificationDate, VersionedFile file, boolean checkModified, 
			CacheEntryFactory sourceChecksum, CacheEntryFactory targetChecksum,
			byte[][] chunkHashes, byte[] chunkTypes, MediaInfo sourceAttributes, boolean syncFlag) throws StorageQuotaException {
		super(node, file);
		// chunkHashes and chunkTypes are parallel arrays, one type per hash.
		assert chunkHashes == null || (chunkTypes != null && chunkHashes.length == chunkTypes.length);
		assert file.getElementKey().getElementType() == 0x12;
		this.modificationDate = modificationDate;
		lockSet = new ChangeSet(session, ClientApplication.currentContext().getConfig());
		clock = new EventTimeTracker(node.getEntry());
		this.sourceChecksum = sourceChecksum;
		this.targetChecksum = targetChecksum;
		this.chunkTypes = chunkTypes;
		this.chunkHashes = chunkHashes;
		this.sourceAttributes = sourceAttributes;
		// hasChunks starts true whenever hashes exist; doExecute may clear it.
		hasChunks = chunkHashes != null;
		sourceFile = file;
		this.checkModified = checkModified;
		barrier = new FolderOwnerChange(getRootKey());
		this.syncFlag = syncFlag;
	}
	

	
	protected void addTrackers(ArrayList<TargetFinder> list) {
		super.addTrackers(list);
		list.add(clock);
		list.add(barrier);

	}

	
	/**
	 * Returns null until doExecute has run with chunks.
	 */
	public ElementKey[] getExtraKeys() {
		return deletedLocks == null ? null : (ElementKey[]) deletedLocks.toArray(new ElementKey[deletedLocks.size()]);
	}

	
	
	protected void doExecute(OperationContext context) throws FailedTransactionException {
		SharedFolder home = (SharedFolder) context.getArguments()[0];
		VersionedFile file =(VersionedFile) context.getArguments()[1];
		// Fails when the revision moved while checkModified is set, when the name differs, or when
		// the file is deleted. For example, revisions 5 and 6 fail only if checkModified is true.
		if ((checkModified && file.getRevision() != sourceFile.getRevision()) 
				|| !file.getName().equals(sourceFile.getName()) || file.isDeleted()) {
			throw new FailedTransactionException(file);
		} 
		replacedKey = file.getEntry();
		// A null modificationDate falls back to the tracker's current time.
		home.setOwnerInfo(resolveMetadata(), getRootKey(), modificationDate != null ? modificationDate.longValue() : clock.getCurrentTime());
		// A source checksum equal to the current version means the content is unchanged, so
		// archiving and block replacement treat it as having no chunks.
		if (sourceChecksum.equals(file.getCurrentVersion()))
			hasChunks = false;
		file.archiveCurrent(lockSet, clock.getCurrentTime(), hasChunks, barrier);
		
		if (hasChunks) {
				// Records the QUAD_TYPES_B entries as deleted locks, then removes every
				// QUAD_TYPES_A byte type from the access list.
				deletedLocks = file.getAccessList().entriesOf(ElementTypes.QUAD_TYPES_B);
			for (byte type : ElementTypes.QUAD_TYPES_A)
				file.getAccessList().removeByte(type);
			//create content blocks
			for (int i = 0; i < chunkTypes.length; i++) {
				// Block i pairs chunkHashes[i] with chunkTypes[i]; this relies on the lengths
				// matching.
				ThumbnailBlob chunk = new ThumbnailBlob(file, chunkHashes[i], chunkTypes[i]);
				file.getAccessList().addEntry(chunk.getEntry());
				context.addCreated(chunk);
			}
		}
		// backupRecord may be null; a non-null one is scheduled in notifyCompletion.
		backupRecord = file.initialize(lockSet, resolveMetadata(), getRootKey(), barrier, sourceChecksum, targetChecksum, sourceAttributes);
		assert getEntityKey().equals(file.getOwner());
		// fileType holds the file's revision after initialize, and it is the one field always
		// serialized.
		fileType = file.getRevision();
		// Only removable files get their host added as a resolver and have their changes tracked.
		if (file.isRemovable()) {
			context.addResolvers(file.getHost());
			trackChanges(file, context);
		}
		file.finish(lockSet, clock.getCurrentTime(), barrier, syncFlag);
		// After finishing, lockSet drops the operations for the file's version keys.
		lockSet.removeOpsFor(file.getVersionKeys(true));
	}
	
	protected ChangeSet getPostCommitHook() {
		return lockSet;
	}
	
	public String getName() {
		return sourceFile != null && sourceFile.getName() != null ?
				Messages.getString("ReplaceFileTransaction.replaceNameFile", sourceFile.getName().getName()) :
					Messages.getString("ReplaceFileTransaction.replaceFile");
	}

	public void notifyCompletion(ShareContainer container, ChangeHandler target) {
		super.notifyCompletion(container, target);
		try {
			// The file is looked up again by the key pair of entity and replacedKey, which
			// doExecute set.
			KeyPair k = new KeyPair(getEntityKey(), replacedKey);
			if (backupRecord != null)
				PostedLinkScheduler.schedulePostedLink(getContext(), getEntityKey(), backupRecord);
			if (container.getPayload() != null && container.getPayload().getResponse() != null) {
				VersionedFile file = (VersionedFile) getContext().getHost().getMeta(k);
				// hasLocks is true when the response lists any entries.
				hasLocks = !container.getPayload().getResponse().getEntries().isEmpty();
				RequestDispatcher.post(new TransferMessage(file.getOwner().toLong(), file.getTypeCode(), file.getSize(), hasLocks));
			}
		} catch (ElementException e) {
			// Should not happen, ignore
		}
	}	

   public short getType() {
		return 144;
   }
   
   public ReplaceFileTransaction() {}
	    
   
   /**
    * Four field codes fill lockSet, backupRecord, fileType and replacedKey; any other code is kept
    * through addExtra.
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
				case -133575103:
					fileType = BufferCodec.readIntAlt(buffer);
					break;
				case 106079:
					replacedKey = ElementKey.readKey(buffer);
					break;
				default:
					addExtra(buffer, len, code, count);
					break;
			}
			readExtra(buffer, start, len, code);
		}
		return count + 1;
   }

	public int writeFieldCount(ByteBuffer buffer) {
		int base = super.writeFieldCount(buffer);
		byte count = 0;
		int countPos = reserveByte(buffer);
		// fileType is always written and counted; the other three fields are written only when
		// non-null.
		count++; 
		int ofs = reserveLength(buffer, -133575103);
		BufferCodec.putInt(fileType, buffer);
		patchLength(buffer, ofs);
		
		if (replacedKey != null) { 
			count++; 
			int p = reserveLength(buffer, 106079);
			replacedKey.toBytes(buffer);
			patchLength(buffer, p);
		}
		if (backupRecord != null) { 
			count++; 
			int p = reserveLength(buffer, 2008008404);
			backupRecord.toBytes(buffer);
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
