/*
 * Keeps deleted items in a special folder, together with a running count of deleted entries and a
 * total of file bytes. It works in one of two modes: when attached, which the constructor sets up
 * if BuildFlags.enabledFlag is on, entries live in the JournaledNode from getJournalEntry(store);
 * otherwise they live in the in-memory deletedSet index. addNode and removeNode move an item and
 * its key-typed descendants in and out and adjust both counters, while deleteEntry and
 * releaseSpace shrink them and then call fixCounters. computeFlags writes the counters and the set
 * as tagged fields, and readFieldCount reads them back.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RecycleBin extends SharedFolder {

    public static final FileName TRASH_NAME = FileName.createUnchecked("Trash");

    /**
     * Set only for a detached bin; it stays null when the journal is used, so getStore then
     * returns null.
     */
    @Deprecated
    private EntryIndex deletedSet;

    /**
     * The sum of the sizes of VersionedFile items added, minus the sizes released.
     */
    private long totalBytes = 0l;

    /**
     * Counts entries held beyond the listed children, such as items whose parent was already
     * deleted and descendants folded in by addNode.
     */
    private long deletedCount;


    @Override
    public byte[] getPayload() {
        // The bin has no payload bytes of its own.
        return new byte[0];
    }

    

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public FileItem resolve(ItemFilter2 pwd) throws InterruptedException, FilterException {
        return super.resolve(pwd);
    }


    /**
     * The second argument is the name key sizeOf derives from the child's key.
     */
    private void deleteChild(JournaledNode m, ElementKey d) throws ElementException, TypedLabel {
        m.removeChildFallback(d, sizeOf(d));
    }

    /**
     * When detached, the set size is returned whatever countChildren says; when attached, a false
     * countChildren gives 0, and asUser reads the count through store.requestMetaSync with the
     * owner and ref key pair rather than the journal entry.
     */
    private int countChildrenImpl(boolean countChildren, @Nullable MetaStore store, boolean asUser) throws ElementException {
        if (isAttached()) {
            if (store == null) {
                store = getHost();
                assert store != null;
            }
            // For example, an attached bin with 4 journal children returns 4 when countChildren is
            // true and 0 when it is false.
            return countChildren ?
                    ( asUser ? ((JournaledNode) store.requestMetaSync(this, new KeyPair(getOwner(), getRef()), true)).getChildCount()
                            : getJournalEntry(store).getChildCount())
                    : 0;

        } else {
            return deletedSet.entries().size();
        }
    }

    @Override
	public int countChildrenIn(boolean countChildren, @Nullable MetaStore store) throws ElementException {
        // This is the non-user path, so a given store is read directly.
        return countChildrenImpl (countChildren, store, false);
    }

    @Override
    public EntryIndex getStore() {
        return deletedSet;
    }

    @Override
    public int countChildren(boolean countChildren) throws ElementException {
        // Uses the host store and the user path.
        return countChildrenImpl(countChildren, getHost(), true);
    }

    @Override
    @Nonnull
    public Collection<ElementKey> getChildren(boolean purifyZombies, byte... id) throws ElementException {
        return listChildrenDefault(purifyZombies, id);
    }

	@Nonnull
	@Override
	public Collection<ElementKey> listChildren(boolean purifyZombies, @Nullable MetaStore store, byte... id)
			throws ElementException {
		if (isAttached()) {
			return super.listChildren(purifyZombies, store, id);
		} else {
			// Detached listing ignores purifyZombies and store and filters the set by the
			// requested types, with orDefault choosing the types when none are given.
			return deletedSet.entriesFiltered(null, true, ElementKey.orDefault(id));
		}
	}

	@Nonnull
	@Override
	public Collection<ElementKey> listChildrenDefault(boolean purifyZombies, byte... id) throws ElementException {
		if (isAttached()) {
			return super.listChildrenDefault(purifyZombies, id);
		} else {
			return deletedSet.entriesFiltered(null, true, ElementKey.orDefault(id));
		}
	}


	public RecycleBin(OperationContext context, SharedFolder owner) throws ItemException {
		// The bin's key is the owner's key for type 27, the same value getType returns.
		super(owner.keyForType((byte) 27), owner, TRASH_NAME, Clock2.now(), false);
        totalBytes = 0l;

        // Exactly one backing is created: a journal node registered with the context as created,
        // or an empty index.
        if (BuildFlags.enabledFlag) {
            JournaledNode j = new JournaledNode(this) ;
            attachRef(j.getEntry(), j.getKey());
            context.addCreated(j);
        } else {
            deletedSet = new EntryIndex();
        }
	}

	@Override
	public void removeChildRefs(@Nonnull MetaStore store, ElementKey... ids) {
		// Child references are removed through deleteEntry and removeNode instead.
		throw new InternalStateException();
	}

	public void addNode(FileItem item, TreeNode parent, MetaStore store) throws ElementException, NamedCommand {
		// An item whose parent is already deleted is only counted and is not inserted as a child.
		if (parent.isDeleted()) {
			deletedCount++;
		} else {
			if (isAttached()) {
                getJournalEntry(store).insertChild(item.getEntry(), sizeOf(item.getEntry()));
            }
			else deletedSet.addEntryAt(item.getEntry(), 0);
			
			if (item instanceof TreeNode) {
                Collection<ElementKey> allChildren;
                if (((TreeNode) item).isAttached()) {
                    //noinspection ConstantConditions
                    allChildren = ((TreeNode) item).getJournalEntry(store).collectAllChildKeys(true, ElementTypes.KEY_TYPES, store);
                } else {
                    // A detached folder's descendants are expected to be already marked deleted in
                    // its access list.
                    allChildren = item.getAccessList().entriesMatching(true, ElementTypes.KEY_TYPES);
                    for (ElementKey key : allChildren) {
                        assert item.getAccessList().isDeletedEntry(key);
                    }
                }

                int deleteAdd;
				if (isAttached()) {
                      JournaledNode m = getJournalEntry(store);
                      // Attached bins count all collected descendants, while insertAll counts only
                      // those it actually adds; for example, 3 descendants with 1 already present
                      // add 2 when detached and 3 when attached.
                      deleteAdd=allChildren.size();

                      for(ElementKey d: allChildren){
                           try {
                               deleteChild(m,d);
                           } catch (TypedLabel e) {
                               // A failed removal is logged and the loop goes on, so later
                               // descendants are still handled.
                               log.error("", e);
                           }
                      }
                } else {
                    deleteAdd = deletedSet.insertAll(allChildren.toArray(new ElementKey[allChildren.size()]));
                }

                deletedCount += deleteAdd;
			}
		}
        // File sizes are added in both branches, including when the parent was already deleted.
        if(item instanceof VersionedFile){
        totalBytes += ((VersionedFile)item).getSize();
        }

	}

	/**
	 * Takes <code>e</code> out of this recycle bin. When <code>e</code> is the
	 * root of a deletion, deletedCount is decremented instead.
	 *
	 * @param e instance 
	 * @param isRootDeleted whether e is the root of the deletion
	 */
	private void restoreNode(Element2 e,
                             MetaStore store,
                             boolean isRootDeleted) throws ElementException, TypedLabel {
		if (isAttached()) {
			JournaledNode m = getJournalEntry(store);
			if (isRootDeleted) {
                deletedCount--;
            } else {
                deleteChild(m,e.getEntry());
            }
		} else {
            
			// A result of 0 means the entry was not in the set, which is taken to mean e was the
			// root of a deletion.
			if (deletedSet.removeEntryValue(e.getEntry()) == 0) {
                assert isRootDeleted : "restore should always start at root of deletions";
                deletedCount--; // rootDeleted should be true, as we are restoring rootDeleted
            }
		}
	}


    public void removeNode(
            FileItem item,
            MetaStore store,
            boolean rootDeleted) throws ElementException, NamedCommand {


		// Only a VersionedFile may be the root of a deletion.
		assert !rootDeleted || item instanceof VersionedFile;
		try {
            restoreNode((Element2) item, store, rootDeleted);
		} catch (TypedLabel e) {
			log.error("", e);
		}
		if (item instanceof VersionedFile) {
			// The total is clamped at zero, so removing a 100-byte file with 60 bytes recorded
			// leaves 0.
			this.totalBytes -= ((VersionedFile) item).getSize();
			if (this.totalBytes < 0) {
				this.totalBytes = 0;
			}
		} else {
            Collection<ElementKey> allChildren;
			// Any item that is not a VersionedFile is cast to TreeNode here.
			if (((TreeNode)item).isAttached()) {
                allChildren = ((TreeNode) item).getJournalEntry(store).collectAllChildKeys(true, ElementTypes.KEY_TYPES,
                        store);
            } else {
                allChildren = item.getAccessList().entriesOf(ElementTypes.KEY_TYPES);
            }
            if(isAttached()){
                JournaledNode j = getJournalEntry(store);
                for(ElementKey key: allChildren){
                    j.insertChild(key, sizeOf(key));
                }
                // Attached bins lower the count by every descendant, while detached bins lower it
                // only when addEntryAt returns true.
                deletedCount-=allChildren.size();
            }else {
                for (ElementKey deletedId : allChildren) {
                    if (deletedSet.addEntryAt(deletedId, 0)) {
                            deletedCount--;
                        }
                }
            }
		}
	}

    /**
     * Turns a key into the name key that journal children are stored under.
     */
    private long sizeOf(ElementKey key){
        try {
            // The child's name key is computed from the key's unique string used as a name; a key
            // that cannot form a name is a programming error.
            return super.computeKey(new FileName(key.toUniqueString()));
        } catch (InvalidFileNameException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes <code>key</code> from this recycle bin and reduces the total size by <code>size</code>.
     *
     * @throws SimpleItemPreconditionException if the key could not be removed from the deletedSet
     */
    public void deleteEntry(ElementKey key, long size, MetaStore store
    ) throws ElementException, SimpleItemPreconditionException , TypedLabel {
        // In a detached bin, anything other than exactly one entry affected by insertAll is
        // rejected before the counters change.
        if(isAttached()) {
            deleteChild(getJournalEntry(store), key);
        } else{
            if(deletedSet.insertAll(key)!=1){
                throw new SimpleItemPreconditionException(key);
            }
        }
        // The size is subtracted without clamping, and fixCounters then resets both counters to
        // zero if no children remain.
        totalBytes -= size;
        fixCounters(store);
        
    }

    /**
	 * Decrements the deletedCount in this recyclebin and reduces the total size by <code>size</code>.
	 */
	public void releaseSpace(long size, MetaStore store) throws ElementException {
		 // Neither counter is clamped here, so either can drop below zero until fixCounters sees
		 // an empty bin.
		 deletedCount--;
		 totalBytes -= size;
         fixCounters(store);
	}




    /**
     * Resets the cached counters of this recycle bin when it has no children.
     */
    private void fixCounters(MetaStore store) throws ElementException {
        // Both counters are reset only when the bin has no children; for example, 0 children with
        // deletedCount 2 resets it to 0 and logs a warning.
        int children = countChildrenIn(true, store);
        if (children == 0 && deletedCount != 0) {
            deletedCount = 0;
            log.warn("Number of deleted-children in recycle-bin was wrong and needed to be reset.");
        }
        if (children == 0 && totalBytes != 0) {
            log.warn("Number of bytes in recycle-bin was wrong and needed to be reset.");
            totalBytes = 0;
        }
    }

	public long getTotalSize() {
		return totalBytes;
	}

    /*
     * children plus deleted children
     */
    public long getTotalCount() throws ElementException {
        // Adds the user-path child count to the counted deleted entries.
        return countChildren(true) + deletedCount;
    }

    @Override
    public boolean hasChild(boolean assumedOnDisk, @Nonnull MetaStore store) throws ElementException {
        // assumedOnDisk is passed on as countChildren, so an attached bin reports no child when it
        // is false.
        return countChildrenIn(assumedOnDisk, store) > 0;
    }

    public RecycleBin copyRecycleBin() {
        // The copy then gets its own copy of the set, or null for a journaled bin.
        RecycleBin nd = (RecycleBin) super.copyFolder();
        nd.deletedSet = deletedSet == null ? null : deletedSet.copy();

        return nd;
    }


        

	@Override
	public boolean isSpecialFolder() {

		return super.isSpecialFolder();
	}
	
    @Override
    public short getType() {
        return 27;
    }
    
	/**
	 * Used before readFieldCount; the counters start at zero and the set stays null until its
	 * field is read.
	 */
	public RecycleBin() {
		
	}

    @Override
    @SuppressWarnings({"ConstantConditions"})
    public int readFieldCount(ByteBuffer buff) {
        // Fields of this class follow the superclass's fields, and the result counts one more
        // level than the superclass.
        int sze = super.readFieldCount(buff);
            
        int cnt = buff.get();
        for (int i = 0; i < cnt; i++) {
            // Each field is a length as an unsigned short, an int tag, and then its payload.
            int len = BufferCodec.readUnsignedShort(buff);
            int id = buff.getInt();
            int start = buff.position();
            switch (id) {
                case BYTES_USED_ID:
                    totalBytes = BufferCodec.readLong(buff);
                    break;
                case DELETED_COUNT_ID:
                    deletedCount = BufferCodec.readLong(buff);
                    break;
                case DELETED_SET_ID:
                    deletedSet = EntryIndex.fromBytes(buff);
                    break;
                    
                default:
                    // Unknown tags go to readUnknownField, and finishField still receives the
                    // start and length for each field.
                    readUnknownField(buff, len, id, sze);
            }
       
            finishField(buff, start, len, id);
        }
        return sze + 1;
    }


    @Override
    public int computeFlags(ByteBuffer ubuff, ByteBuffer pbuff) {
        // Writes two or three tagged fields: the deleted count, the set only when it exists, and
        // the byte total.
        int sze = super.computeFlags(ubuff, pbuff);

        int id = 0;
        byte numUns = 0;

        int lenPositionU = beginFields(ubuff);
        int lenPositionE = reserveLength(pbuff);


        numUns++;
        int pos = beginField(ubuff, DELETED_COUNT_ID);
        BufferCodec.putLong(deletedCount, ubuff);
        endField(ubuff, pos);

        // deletedSet is written only for non-journaled bins, so readFieldCount leaves it null for
        // journaled ones.
        if (deletedSet != null) {
            numUns++;
            pos = beginField(ubuff, DELETED_SET_ID);
            deletedSet.toBytes(ubuff);
            endField(ubuff, pos);
        }


        numUns++;
        pos = beginField(ubuff, BYTES_USED_ID);
        BufferCodec.putLong(totalBytes, ubuff);
        endField(ubuff, pos);

        writeCountedExtras(ubuff, numUns, lenPositionU, sze);
        // pbuff gets no fields of its own, and its reserved slot is patched with id, which stays
        // 0.
        patchFieldCount(pbuff, (byte) id, lenPositionE, sze);


        return sze + 1;
    }

	@Override
	public SharedFolder copyFolder() {
		// Every copy path ends in copyRecycleBin, so each copy gets its own set.
		return copyRecycleBin();
	}

	@Override
	public VersionedMeta copyNode() {
		return copyRecycleBin();
	}

	@Override
	public Object clone()  {
        return copyRecycleBin();
    }

    /**
     * These tags link what computeFlags writes to what readFieldCount reads, so stored data
     * depends on their values staying the same.
     */
    public static final int DELETED_COUNT_ID=145606968;
    public static final int BYTES_USED_ID=-1118187590;
    public static final int DELETED_SET_ID=819712890;
}
