/*
 * Transaction of type 114 that moves file entries and tree items from a source folder into a
 * destination folder. The constructor captures both folders' owner pointers and builds the lock
 * finder from entries that expect no name conflict. It also creates a journal, a clock and one
 * access check per entry, and addTrackers registers all of these. doExecute resolves the folders
 * from the context and validates and moves each entry, sending name conflicts to copy or merge
 * paths. It then moves the items between trees, applies the locks and stamps both folders' owner
 * info. extraData and newElements are persisted as extras so a deserialized transaction can run
 * the same way.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class MoveTransaction2 extends AbstractTreeSync {
    private MoveLockSet moveLocks;

    private ChildOwnerFinder journal;

    private EventTimeTracker clock;

    private KeyPair sourceKey;

    private KeyPair targetKey;
    
    private TargetFinder lockStrategy;
    
    @Nonnull
    private RecordEntry[] newElements;
    
    /**
     * Built from moved folders when the source is unreadable, or read back from the buffer; when
     * set, it is used as the first entity.
     */
    private EntryListRecord extraData;
    
    private boolean sourceIsFolder;

    public MoveTransaction2(@Nonnull ManagedSession session, @Nonnull SharedFolder source, @Nonnull SharedFolder dest, @Nonnull FileItem[] entries,
            @Nonnull RecordEntry[] items, @Nonnull FileName[] names, @Nonnull ElementKey[] keys) throws StorageQuotaException {
        super(session, dest, names, keys, entries, collectAllKeys(source, dest));

        // A move within one folder is not handled here.
        assert !source.getEntry().equals(dest.getEntry());
        
        this.newElements = items;
        sourceKey = source.ownerPointer();
        targetKey = dest.ownerPointer();
        
        // Without read access on the source, no items may be moved. A SingleMatchFinder is added
        // as an extra tracker, and validateMove merges each moved folder's lists into extraData.
        if (!source.hasReadAccess(source.getHost())) {
        	assert items.length == 0;
        	sourceIsFolder = false;
            lockStrategy = new SingleMatchFinder(source.getEntry());
        } else
        	sourceIsFolder = true;
        
        {
        	// Entries whose expected key is ElementKey.NONE, meaning no name conflict is expected, are the
        	// ones collected for locking.
        	List<ElementKey> partitionKeys = new ArrayList<ElementKey>();
        	for(int i=0; i<entries.length; i++)
        		if (keys[i].equals(ElementKey.NONE))
        			partitionKeys.add(entries[i].getEntry());
        	moveLocks = new MoveLockSet(source.getEntry(), dest.getEntry(), partitionKeys);
        }
        journal = new ChildOwnerFinder();
        clock = new EventTimeTracker(source.getEntry());

        // One access check per entry, in entry order; doExecute reads each child through it, so
        // index i also selects blockSizes[i] and entryTypes[i].
        childOps = new ExclusiveAccessCheck[entries.length];
        for (int i = 0; i < entries.length; i++)
            childOps[i] = new ExclusiveAccessCheck(entries[i].ownerPointer(),
                    LockMode.TARGET, ElementTypes.QUAD_TYPES_B);
    }

    @Override
    protected boolean isTracked() {
    	return false;
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        
        // The lock finder, journal and clock are added after the superclass trackers; the
        // single-match finder is added only for an unreadable source.
        trackers.add(moveLocks);
        trackers.add(journal);
        trackers.add(clock);
        
        if (!sourceIsFolder)
        	trackers.add(lockStrategy);
    }

    @Override
    protected AbstractRefRecord resolveFirstEntity(Element2[] files) throws ElementException {
        if (extraData != null)
        	return extraData;
        return super.resolveFirstEntity(files);
    }

    // TEXTS

    @Override
    public String getName() {
        return Messages.getString("Transaction.114");
    }

    // BUSINESS

    @Override
    protected void doExecute(OperationContext ctx) throws ElementException, ServiceException {
        // The folders are looked up again from the context by the owner pointers taken in the
        // constructor.
        SharedFolder source = (SharedFolder) ctx.getMeta(sourceKey);
        JournaledNode newContainerSource = source.findEntry(ctx);
        SharedFolder dest = (SharedFolder) ctx.getMeta(targetKey);
        JournaledNode newContainerDest = dest.findEntry(ctx);
        
        // The recycle bin under the source owner receives source files that are replaced in a disk
        // conflict.
        RecycleBin dumpster = journal.createOwner(
        		source.getOwner(), ctx);

        assert !dest.isDeleted();
        assert !source.isDeleted();
        
        try {

            // do the moves --------------------------------------------------

        	ctx.addResolvers(source.getHost());
            for(int i=0; i<childOps.length; i++) {
    			FileItem daFile = (FileItem) ctx.getMeta(childOps[i].ownerPointer());
                assert !daFile.isDeleted();
                
                // Each entry is validated just before it is moved, so an entry already at the
                // destination aborts the whole transaction silently.
                validateMove(source, dest, daFile);
                
                this.moveChild(ctx, daFile, blockSizes[i], source, newContainerSource,
                		dest, newContainerDest, entryTypes[i],dumpster);
            }
            
            // finish adding elements of new owners
            if (newElements.length > 0) {
                // The destination gets a tree before any item is added to it.
                if (dest.getTree() == null)
                	dest.initLinkStore(dest.getFolderData().createTree());
                
	    		for(int i=0; i<newElements.length; i++) {
	                RecordEntry item = newElements[i];
	
	    			// blockSizes and entryTypes hold the entries first, then the items, so item i is at
	    			// i plus the entry count.
	    			int index = i + childOps.length;
	    			// When a key is expected, the destination tree must already hold it, otherwise
	    			// a precondition error is raised. Example: with 3 entries, item 0 reads
	    			// blockSizes[3] and entryTypes[3].
	    			source.getTree().removeItem(item);
	    			if (entryTypes[index] != ElementKey.NONE)
	    				if (!dest.getTree().hasItem(entryTypes[index]))
	    					throw new ItemPreconditionException(dest.getEntry());
	
	    			// The same array that gives each entry its new name gives the item its value.
	    			item.setAttributes(blockSizes[index]);
	    			
	    			dest.getTree().addItem(item);
	    			
	    	        super.trackChanges(dest, item, moveLocks.getAddedLocks(), ctx);
	    		}
            }

            // Locks are applied after all entries and items have moved, using the entity key as
            // owner.
            moveLocks.applyLocks(dest, getEntityKey(), ctx);

            // update modificationDate
            if (sourceIsFolder)
	            source.setOwnerInfo(
            		resolveMetadata(), getRootKey(), Clock2.now());
            
        	dest.setOwnerInfo(
        			resolveMetadata(), getRootKey(), Clock2.now());

        } catch (LockException e) {
            // Lock failures are reported as a ServiceException.
            throw new ServiceException(e);
        }
    }

    /**
     * Requires the child's parent to still be the source; a child already in the destination
     * aborts silently, while one moved elsewhere is an error. Deleted children are rejected. For
     * an unreadable source, each moved folder's lists are merged into extraData.
     */
    private void validateMove(SharedFolder source, SharedFolder dest, FileItem daFile) throws ServiceException {
		if (!daFile.getPeerKey().equals(source.getEntry())) {
			if (daFile.getPeerKey().equals(dest.getEntry())) {
				throw new SilentAbortException();
			} throw new ServiceException(daFile.getName()+" has already been moved elsewhere.");
        }
		if (daFile.isDeleted())
			throw new ServiceException("Cannot move "+daFile+" because it is deleted");
		
		if (!sourceIsFolder) {
			assert daFile instanceof SharedFolder;
			extraData = ListMerger.mergeLists(extraData, (SharedFolder) daFile);
		}
    }

	/**
     * Move a file to a new parent and name, resolving conflicts with an
     * element of the same name in the destination.
     */
    private void moveChild(OperationContext ctx, FileItem daFile,
            FileName newName, SharedFolder source, JournaledNode newContainerSource,
            SharedFolder dest, JournaledNode newContainerDest,
            ElementKey expectedKey, RecycleBin dumpster) throws ElementException, ServiceException {
		boolean disk = false;

		// A name not found in the destination counts as NONE.
		ElementKey referenceKey = this.pathResolver.resolveTarget(dest, newName);
		if (referenceKey == null)
			referenceKey = ElementKey.NONE;
		// check for name's existence
		if (!referenceKey.equals(expectedKey)) {
			if (expectedKey.equals(ElementKey.NONE))
				throw new ServiceException("Encountered unexpected element with same name: " + newName + "(" + referenceKey + ")");
			if (!referenceKey.equals(ElementKey.NONE))
				throw new ServiceException("Expected to replace " + newName + "(" + expectedKey + ") but found " + newName
						+ "(" + referenceKey + ")");
		}
		
		if (expectedKey != ElementKey.NONE) {
			
			// Type 19 needs the destination tree to hold the key; disk stays false, so the simple
			// move below still runs.
			if (referenceKey.getElementType() == 19) {
				if (!dest.getTree().hasItem(referenceKey))
					throw new ItemPreconditionException(dest.getEntry());
			} else if (referenceKey.getElementType() == 18) {
	
				// DISK CONFLICT
		    	VersionedFile destFile = (VersionedFile) ctx.getMeta(new KeyPair(
		    			dest.getOwner(), referenceKey));
		
			    // The source file's content is copied onto the existing destination file. The
			    // source file is then attached to the recycle bin instead of being moved.
			    copyEntry(ctx, destFile, (VersionedFile) daFile);
				
				// move source to the recycle bin
				daFile.attachTo(source, newContainerSource, clock
						.getCurrentTime(), ctx);
				dumpster.addNode(daFile, source, ctx);
				disk = true;
	
			} else if (referenceKey.matchesAnyType(ElementTypes.PARTITION_TYPES)) {
	
				// NODE CONFLICT
				SharedFolder destFolder = (SharedFolder) ctx.getMeta(new KeyPair(dest.getOwner(), referenceKey));
				// A folder with the same name absorbs the moved folder's status, and the pair is
				// recorded in the move map instead of moving the folder.
				mergeStatus(destFolder, (SharedFolder) daFile);
		
		    	copiedEntries.put(daFile.ownerPointer(), destFolder.ownerPointer());
				disk = true;
			}
		}

		// Runs when no key was expected, or when the conflict type leaves disk false.
		if (!disk) {
			
			// a simple move without conflict
			FileName oldName = daFile.getName();
			daFile.setName(newName);
			daFile.setPeerKey(dest);
			// The live child leaves the source: from its journal under the old name when attached,
			// otherwise from its access list.
			if (source.isAttached())
				newContainerSource.removeChildFallback(daFile.getEntry(), source.computeNameKey(oldName, daFile.getContent()));
			else
				source.getAccessList().removeEntryValue(daFile.getEntry());
			
			this.pathResolver.applyParticipant(dest, newContainerDest, newName, daFile.getEntry());
			// Changes are tracked with the locks added by the lock finder, which are null if the
			// target was never visited.
			super.trackChanges(daFile, moveLocks.getAddedLocks(), ctx);
		}
    }
    
	/**
	 * Returns the live map, not a copy, holding the source-to-destination pairs recorded by folder
	 * merges.
	 */
	public Map<KeyPair,KeyPair> getMoveMap() {
		return this.copiedEntries;
	}

    // PERSISTENCE
    @Override
    public short getType() {
        return 114;
    }

    /**
     * Leaves the fields unset; readFieldCount fills extraData and newElements from the buffer.
     */
    public MoveTransaction2() {
    }

    @Override
	public int readFieldCount(ByteBuffer bb) {
    	int fields = super.readFieldCount(bb);
		
		// Each extra is framed as a length and a code; known codes are decoded here, others are
		// kept through addExtra, and readExtra is called for every extra.
		byte extraCount = bb.get();
		for (int i=0; i<extraCount; i++) {
			int len = BufferCodec.readUnsignedShort(bb);
			int code = bb.getInt();
			int limit = bb.position();
			switch (code) {
			case -1046289856:
				extraData = (EntryListRecord) AbstractRecord2.deserialize(bb);
				break;
			case 102977465:
				// The items are stored as a packed count followed by each entry.
				int count = BufferCodec.readPackedInt(bb);
				newElements = new RecordEntry[count];
				for(int j=0; j<count; j++) {
					RecordEntry item = RecordEntry.readEntry(bb);
					newElements[j] = item;	
				}
				break;
			default:
				addExtra(bb, len, code, fields);
			}
			readExtra(bb, limit, len, code);
		}
		
		return fields+1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int fields=super.writeFieldCount(bb);
		
		byte extraCount=0;
		int off = reserveByte(bb);
		
		if (extraData != null) {
			++extraCount;
			
			// The length slot is reserved with the code and patched once the body has been
			// written.
			int len = reserveLength(bb, -1046289856);
			
			extraData.toBytes(bb);
			
			patchLength(bb, len);
		}
		
		// A constructed move always has an items array, so this extra is written even when the
		// count is zero.
		if (newElements != null) {
			extraCount++;

			int len = reserveLength(bb, 102977465);

			BufferCodec.putPackedInt(newElements.length,bb);
			for(RecordEntry item: newElements)
				item.toBytes(bb);
			
			patchLength(bb, len);
		}
		
		writeCountedExtras(bb, extraCount, off, fields);
		
		return fields+1;
	}
}
