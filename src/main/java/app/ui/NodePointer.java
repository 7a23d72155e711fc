/*
 * Holds a reference to a versioned file: an owner key, a parent entry, a sort name, a primary
 * ReceiptRecord and an optional secondary one, and converts them to and from bytes. Building one
 * from a VersionedFile duplicates the file's records, clears inline content bytes through
 * finishLoad, and asserts that a chunk-referenced store carries the file's owner key pair. The
 * byte form begins with a version byte: toBytes writes 3 or 4, while the reader also takes 1 and
 * 2. registerWith schedules the referenced stores for deletion, and createIndexEntry builds a
 * RecordEntry from the same fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NodePointer {
	private ElementKey ownerId;
	private ElementKey parentId;
	private FileName sortKey;
	private ReceiptRecord primary;
	private ReceiptRecord secondary;

	public NodePointer(VersionedFile f) {
		this(f, f.getCurrentVersion(), f.getDraft());
	}

    /**
     * Creates a new NodePointer holding copies of <code>currentRef</code> and, if given, <code>backupRef</code>.
     * @param f
     * @param currentRef
     * @param backupRef
     */
	public NodePointer(VersionedFile f, ReceiptRecord currentRef, ReceiptRecord backupRef) {
            
                // The owner key is the key the file gives for the fixed type code 19.
                ownerId = f.keyForType((byte) 19);
                parentId = f.getEntry();
                sortKey = f.getName();
                // currentRef must be non-null, since it is dereferenced here; backupRef may be
                // null.
                primary = currentRef.duplicate();
		if (backupRef != null)
                    secondary = backupRef.duplicate();
                // Runs after both records are set, so inline bytes are cleared in each.
                finishLoad();
                
                assert primary != null;
                // Only a ChunkRefContent store is compared; with assertions off the comparison has
                // no effect.
                checkKey(primary.getStore(), f.ownerPointer());
        }

        /**
         * Asserts that the key stored in <code>store</code> (if it is a ChunkRefContent) equals <code>keys</code>
         * @param store
         * @param keys 
         */
    private void checkKey(BaseContent store, KeyPair keys) {
        if (store instanceof ChunkRefContent) {
            BlobId s = ((ChunkRefContent) store).toRef();
            KeyPair ko = BlobTransaction.decode(s.getMetadata().getTarget().getData());
            assert ko.equals(keys) : keys + ", " + ko;
        }
    }

    public NodePointer(ByteBuffer buffer) {
        // Version layouts: 1 has a discarded key and a primary; 2 adds a secondary; 3 has only a
        // primary; 4 has a primary and a secondary.
        int vers = buffer.get();
        assert vers >= 1 && vers <= 4;
        ownerId = ElementKey.readKey(buffer);
        parentId = ElementKey.readKey(buffer);
        sortKey = FileName.readName(buffer);
        if (vers <= 2) {
            // older formats carry a key that is read and discarded
            VersionedKey.read(buffer);
        }
        primary = ReceiptRecord.fromBuffer(buffer);
        if (vers == 2 || vers == 4) {
            secondary = ReceiptRecord.fromBuffer(buffer);
        }
    }

    public NodePointer(ElementKey ownerId, ElementKey parentId, FileName sortKey, ReceiptRecord primary, ReceiptRecord secondary) {
        this.ownerId = ownerId;
        this.parentId = parentId;
        this.sortKey = sortKey;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * primary must be non-null; secondary is optional.
     */
    public void finishLoad() {
        if (primary.getStore() instanceof InlineContent) {
            ((InlineContent) primary.getStore()).clearBytes();
        }
        if (secondary != null && secondary.getStore() instanceof InlineContent) {
            ((InlineContent) secondary.getStore()).clearBytes();
        }
    }

    public NodePointer withSortKey(FileName sortKey) {
        // The new pointer shares this pointer's record instances, and only the sort name differs.
        return new NodePointer(ownerId, parentId, sortKey, primary, secondary);
    }

    public ElementKey getOwnerId() {
        return ownerId;
    }

    public ElementKey getParentId() {
        return parentId;
    }

    /**
     * Registers the stores referenced by this <code>NodePointer</code> for deletion with <code>changes</code>.
     */
    public void registerWith(ChangeSet changes, ElementKey minKey) {
        // Both deletions use the same key pair of minKey and the parent entry.
        changes.addBlobDeletion(primary.getStore(), new KeyPair(minKey, getParentId()));

        if (secondary != null) {
            changes.addBlobDeletion(secondary.getStore(), new KeyPair(minKey, getParentId()));
        }
    }

    public FileName getSortKey() {
        return sortKey;
    }

    public RecordEntry createIndexEntry(ElementKey ind, ElementKey targetKey) {       
        return new RecordEntry(ownerId, sortKey, ind, targetKey, parentId);
    }

    public static NodePointer fromBuffer(ByteBuffer buffer) {
        return new NodePointer(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        // The version byte tells the reader whether a secondary record follows.
        if (secondary != null) {
            buffer.put(FORMAT_VERSION_2V);
        } else {
            buffer.put(FORMAT_VERSION);
        }
        ownerId.toBytes(buffer);
        parentId.toBytes(buffer);
        sortKey.toBytes(buffer);
        primary.toBytes(buffer);
        if (secondary != null) {
            secondary.toBytes(buffer);
        }
    }

    /**
     * These must stay within the range the reading constructor accepts.
     */
    private static final byte FORMAT_VERSION_2V = 4;
    private static final byte FORMAT_VERSION = 3;
}
