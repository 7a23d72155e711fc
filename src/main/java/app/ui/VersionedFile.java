/*
 * Keeps a stored file's state: a current version record, an optional draft, an optional history
 * set, legacy chunk ranges with their size, a name and a revision counter. Operations that replace
 * or drop versions queue the blob of each record leaving the file on the given ChangeSet. All of
 * them except pruneVersions end with collectReferences, which dedupes history and asserts that
 * each chunk-ref blob belongs to this file exactly once. canRemove gates removal on busy flags and
 * payers. computeFlags writes the state as a counted list of length-prefixed fields keyed by type
 * id, and readFieldCount reads them back.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stored file. A file will maintain two blob references - one to the current
 * version, and one to the draft update if one exists - plus an optional
 * version history.
 */
public class VersionedFile extends FileItem{
	private static final Logger log = LoggerFactory.getLogger(VersionedFile.class);

    /**
     * Null until set or read; getName loads it on first use and reports FileName.NOT_FOUND while
     * it stays null.
     */
    private FileName name;

    /**
     * Stored file size, reported by {@link #getSize()} while chunks are set.
     */
    @Deprecated
    private long size;

    /**
     * The most recent synchronous version.
     */
    private ReceiptRecord currentVersion;

    /**
     * The draft version, which can be discarded.
     */
    private ReceiptRecord draftVersion;

    /**
     * Null until archiveCurrent first stores a version or readFieldCount reads one, so each reader
     * checks for null.
     */
    private FileVersionSet history;

    /**
     * Chunks of the file content, if any.
     */
    @Deprecated
    private SerializedRange[] chunks;

    /**
     * Incremented each time the chunks or versions change.
     */
    private int revision;

    /**
     * Delegates to the constructor below; only the order of the time and privacy arguments
     * differs.
     */
    public VersionedFile(SharedFolder fd, OperationContext ptr, FileName name, boolean isPrivate,
            TimeSource time) throws ItemException {
        this(fd, ptr, name, time, isPrivate);
    }

    public VersionedFile(SharedFolder fd, OperationContext ptr, FileName name, TimeSource time,
            boolean isPrivate) throws ItemException {
        super(fd.keyForType((byte) 18), fd, time.getCurrentTime(), isPrivate);

        // The folder must not refer to the given context; this is checked only with assertions
        // enabled.
        assert !fd.refersTo(ptr) : fd;
        // A null name is logged with a stack trace but not rejected, so the file is still built
        // and getName later tries loadName.
        if(name == null){
            log.error("WB-643 null name found", new Exception());
        }
        this.name = name;

        // The content node links this file's key to the folder's files key; checkAccess verifies
        // links against it and loadKey unlocks the file key from it.
        setContent(new ParentNode(getKey(), fd.getFolderData()
                .getFilesKey()));
    }

    /**
     * Constructor for creating an empty, invalid file which will usually be
     * overwritten with the result of
     * {@link #readFieldCount(java.nio.ByteBuffer)}.
     */
    public VersionedFile() {
        super();
    }

    @Override
    public void setOwnerInfo(Handle last, ElementKey newId, long date) {
        // Besides the base owner data, the date is also copied onto the current version, but only
        // while no chunks are set.
        super.setOwnerInfo(last, newId, date);
        if (!hasChunks() && currentVersion != null) {
            currentVersion.setModificationDate(date);
        }
    }

    public void setChunks(SerializedRange[] blob, long offset) {
        // Each call bumps revision, including the setChunks(null, size) calls in initialize and
        // replaceCurrent that clear the chunks; the size is kept, but getSize reports it only
        // while chunks are non-null.
        revision++;
        chunks = blob;
        setSize(offset);
    }

    /**
     * @return int
     */
    public int getRevision() {
        return revision;
    }

    /**
     * @return SerializedRange[]
     */
    public SerializedRange[] copyChunks() {
        // Null stays null; otherwise a new array is filled with each range's copy() result.
        if (chunks == null) {
            return null;
        }
        SerializedRange[] copy = new SerializedRange[chunks.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = chunks[i].copy();
        }
        return copy;
    }

    public ChunkedFile snapshot(long rev) {
        // With no chunks an empty array is passed; otherwise the chunk array itself is passed, not
        // a copyChunks result.
        return new ChunkedFile(rev, getSize(), getModificationDate(), getRevision(),
                chunks == null ? new SerializedRange[0] : chunks);
    }

    public boolean hasContent() {
        // A current version alone does not count: content means chunks are set or history holds at
        // least one file.
        return chunks != null || history != null && history.hasFiles();
    }

    public boolean isVersionMissing(long date) {
        // With history, the date counts as missing when history.fileAfter, given the creation date
        // and this date, returns null; without history every date is missing.
        if (history != null) {
            return null == history.fileAfter(getCreationDate(), date);
        }
        else {
            return true;
        }
    }

    public boolean hasChunks() {
        return chunks != null;
    }

    public boolean isRemovable() {
        // Both busy and lock failures from canRemove become false instead of propagating.
        try {
            return canRemove();
        }
        catch (SyncException2 e) {
            return false;
        }
        catch (SyncException e) {
            return false;
        }
    }

    @Override
    public void checkAccess(MetaStore store, VersionedKey decrypted, Node rights)
            throws ServiceException {
        // Readability is checked first, so an unreadable element fails before its link is verified
        // against the rights node.
        if (!isReadableNow()) {
            throw new ServiceException("Element " + this + " is not readable");
        }
        getContent().verifyLink(getKey(), rights);
    }

    @Override
    public boolean isReadableWith(MetaStore store) {
        try {
            // The parent folder is consulted only for non-public files the base check rejects; a
            // failed folder lookup throws ElementException and ends in false.
            if (super.isReadableWith(store)) {
                return true;
            }
            if (isPublic()) {
                return false;
            }
            SharedFolder sf = (SharedFolder) store.getMeta(this.peerPointer());
            return sf.getFolderData().isAccessible();
        }
        catch (ElementException e) {
        }
        return false;
    }

    public boolean markEmbedded(BaseContent key) {
        // Compound |= rather than || so every matching record is marked and history is checked
        // even after an earlier step returned true.
        boolean result = false;
        if (currentVersion != null && currentVersion.getStore().equals(key)) {
            result |= currentVersion.markEmbedded();
            // Embedding the current version also clears the user flag, the same flag
            // setConfirmed(true) clears.
            result |= updateUserFlag(false);
        }
        if (draftVersion != null && draftVersion.getStore().equals(key)) {
            result |= draftVersion.markEmbedded();
        }
        if (history != null) {
            result |= history.hasPendingChange(key);
        }
        return result;
    }

    private void assertNotBusy() throws SyncException, SyncException2 {
        // The second flag is tested first, so a file with both flags set throws SyncException2.
        if (isSecondFlagSet()) {
            throw new SyncException2();
        }
        if (isUserFlagSet()) {
            throw new SyncException();
        }
    }

    /**
     * Throws if a version still has a payer to remove. See
     * {@link ReceiptRecord#shouldRemovePayer}
     */
    private void assertNoLocks() throws SyncException2 {
        // Only the current version and the history records are checked; the draft is not.
        MetaStore store = getHost();
        if (currentVersion != null && currentVersion.shouldRemovePayer(store, getOwner())) {
            throw new SyncException2();
        }
        if (history != null) {
            ReceiptRecord[] fs = history.getFiles();
            for (ReceiptRecord f : fs) {
                if (f.shouldRemovePayer(store, getOwner())) {
                    throw new SyncException2();
                }
            }
        }
    }

    public boolean canRemove() throws SyncException, SyncException2 {
        assertNotBusy();
        assertNoLocks();
        // Reached only when neither check throws; a file without a current version gives false.
        boolean needEmbedding = currentVersion != null && currentVersion.needsEmbedding();
        return needEmbedding;
    }

    /**
     * Moves the current version into history. A current version is required, because
     * old.getStore() is read after clearCurrent nulls the field; the revision parameter, not the
     * field, is stored with the history entry.
     */
    public void archiveCurrent(ChangeSet transaction, long revision, boolean all,
            FolderOwnerChange ownerChange) {

        assert transaction != null;
        boolean historical = true;

        final ReceiptRecord old = currentVersion;
        clearCurrent(all);

        // The record is rewrapped as historical; the assertion checks that a chunk-ref store still
        // names the same blob after rewrapping.
        ReceiptRecord nextCurr = CacheEntryFactory.wrap(old, historical).createEntry(transaction,
                ownerPointer(), -1, ownerChange, (byte) 3);
        assert !(old.getStore() instanceof ChunkRefContent)
                || ((ChunkRefContent) old.getStore()).toRef().equals(((ChunkRefContent) nextCurr.getStore())
                        .toRef());

        // An empty version is not kept in history; its blob is queued on the transaction instead.
        if (nextCurr.getStore().getSize() == 0) {
            transaction.addBlobChange(nextCurr.getStore(), ownerPointer(), ownerChange);
        }
        else {
            long mtime = getModificationDate();
            // The archived entry takes the file's current owner and its modification date.
            nextCurr.assignOwner(getOwner(), getOwnerId(), mtime);
            if (history == null) {
                history = new FileVersionSet(historical);
            }
            history.add(nextCurr, getCreationDate(), revision);
        }

        // discardDraft queues the draft's blob only if history does not already hold that record.
        discardDraft(transaction, ownerChange);
        collectReferences();
    }

    private void clearCurrent(boolean all) {
        // With all, every QUAD_TYPES_B entry leaves the access list; otherwise the types also
        // listed in QUAD_TYPES_A stay. Example: B of {a, b} and A of {b} removes only a.
        if (all) {
            for (final byte type : ElementTypes.QUAD_TYPES_B) {
                getAccessList().removeByte(type);
            }
        }
        else {
            for (final byte type : ElementTypes.QUAD_TYPES_B) {
                boolean relevant = true;
                for (final byte type2 : ElementTypes.QUAD_TYPES_A) {
                    if (type2 == type) {
                        relevant = false;
                        break;
                    }
                }
                if (relevant) {
                    getAccessList().removeByte(type);
                }
            }
        }

        // Once the checksum and current version are cleared, getCurrentVersion returns EMPTY_STATE
        // and getSize returns 0 until a new current version is set.
        setChecksum((MediaInfo) null);
        currentVersion = null;
    }

    public long getModificationTimeAt(long date) {
        // Without history files, the creation date serves as the modification time for any date.
        if (history != null && history.hasFiles()) {
            return history.floorDate(getCreationDate(), date);
        }
        else {
            return getCreationDate();
        }
    }

    public long[] getVersionTimes() {
        return history == null ? new long[0] : history.getDates(getCreationDate());
    }

    public ReceiptRecord[] getAllVersions() {
        // Without chunks, only history records are returned and the current version is not; with
        // chunks, the current version is appended after history. Example: two history records plus
        // chunks give three entries, with current at index 2.
        if (chunks == null) {
            return history == null ? new ReceiptRecord[0] : history.getFiles();
        }
        else {
            ReceiptRecord current = getCurrentVersion();
            if (history == null) {
                return new ReceiptRecord[] { current };
            }
            else {
                ReceiptRecord[] hist = history.getFiles();
                ReceiptRecord[] result = new ReceiptRecord[hist.length + 1];
                System.arraycopy(hist, 0, result, 0, hist.length);
                result[hist.length] = current;
                return result;
            }
        }
    }

    public void purgeVersions(ChangeSet transaction, ArrayList<BaseContent> missing,
            FolderOwnerChange ownerChange) {
        // A current version is required on entry; missing lists the stores to drop from every
        // version slot.
        final BaseContent currKey = currentVersion.getStore();

        // If the current store is missing, the access-list entries, the current version and the
        // draft all go.
        if (missing.contains(currKey)) {
            clearCurrent(true);
            discardDraft(transaction, ownerChange);
        }

        if (history != null) {
            final long lastModified = getCreationDate();
            // History entries with missing stores are removed first, so the promotion below picks
            // only a surviving record.
            history.removeAllKeys(missing, lastModified);

            if (this.currentVersion == null && history.hasFiles()) {
                // pick a version from history to become current state
                ReceiptRecord nextCurrent = history.last();
                // The promoted record leaves history before initialize, so it is not held as both
                // current and history, which the duplicate-reference assertion in
                // collectReferences would reject.
                history.removeKey(nextCurrent.getStore(), lastModified);
                assert nextCurrent != null;

                // The transaction owner is switched to the target owner before initialize creates
                // the new current entry.
                transaction.setOwner(ownerChange.getTargetOwnerId());
                // initialize's precondition holds here, because the current version was cleared
                // and the draft discarded above.
                initialize(transaction, null, nextCurrent.getPayerKey(), ownerChange,
                        CacheEntryFactory.wrap(nextCurrent, true), null, null);
            }
        }

        // The purge must leave a current version: a missing current store with an empty history
        // fails this assertion.
        assert this.currentVersion != null : "Bug 6446 on " + ownerPointer() + ", current was "
                + currKey + ", history: " + history + ", missing: " + missing;

        super.setUserFlag(false);
        collectReferences();
    }

    public NodePointer initialize(ChangeSet transaction, Handle last,
            ElementKey sharedLocal, FolderOwnerChange ownerChange, CacheEntryFactory curr,
            CacheEntryFactory draft, MediaInfo checksum) {
        // Only valid with no current or draft version, as purgeVersions ensures before calling it.
        assert currentVersion == null && draftVersion == null;

        // revision is bumped before createVersion so the new record carries the new value.
        // Example: starting from 4 with a draft, current gets 5, the draft gets 6, and setChunks
        // leaves 7.
        revision++;
        currentVersion = createVersion(transaction, curr, ownerChange, (byte) 1);

        setOwnerInfo(last, sharedLocal, currentVersion.getModificationDate());
        setDraft(transaction, draft, ownerChange);
        // Clearing the chunks makes getSize follow the new current store's size.
        setChunks(null, currentVersion.getStore()
                .getSize());
        setChecksum(checksum);
        collectReferences();

        // A pointer is returned only when the owner changes, and in that case the owner must be
        // link-like.
        if (ownerChange.isOwnerUnchanged()) {
            return null;
        }
        else {
            assert getOwner().isLinkLike();
            return new NodePointer(this);
        }
    }

    private void collectReferences() {
        // The set only feeds addReference's assertions; the lasting effect is removeDuplicates on
        // history.
        HashSet<BlobId> refs = new HashSet<BlobId>();
        addReference(refs, currentVersion);
        addReference(refs, draftVersion);
        if (history != null) {
            history.removeDuplicates();
            ReceiptRecord[] hist = history.getFiles();
            for (ReceiptRecord entry : hist) {
                addReference(refs, entry);
            }
        }
    }

    private void addReference(HashSet<BlobId> refs, ReceiptRecord next) {
        // Only chunk-ref stores are checked: the blob's target must decode to this file's owner
        // pointer, and each blob may appear once across current, draft and history.
        if (next != null && next.getStore() instanceof ChunkRefContent) {
            BlobId blobRef = ((ChunkRefContent) next.getStore()).toRef();
            assert BlobTransaction.decode(blobRef.getMetadata().getTarget().getData()).equals(
                    ownerPointer()) : blobRef + ", " + ownerPointer();
            boolean added = refs.add(blobRef);
            assert added : refs + " already contains " + blobRef;
        }
    }

    public NodePointer replaceCurrent(ChangeSet transaction, FolderOwnerChange ownerChange,
            ReceiptRecord old, BlobTransaction replacement) {
        // revision rises before the comparison, so it also changes when the method returns null
        // because old is no longer current.
        revision++;
        if (!currentVersion.getStore().equals(old.getStore())) {
            // Null is returned here and also below when the owner is unchanged.
            return null;
        }
        // The replaced version's blob is queued while the old record can still be read, before the
        // field is overwritten.
        transaction.addBlobChange(currentVersion.getStore(), ownerPointer(), ownerChange);
        currentVersion = replacement.createEntry(transaction, ownerPointer(),
                revision, ownerChange, (byte) 1);
        setChunks(null, currentVersion.getStore()
                .getSize());
        collectReferences();

        if (ownerChange.isOwnerUnchanged()) {
            return null;
        }
        else {
            assert getOwner().isLinkLike();
            return new NodePointer(this);
        }
    }

    /**
     * Completes a replace of the content made at the given time by pruning the history as
     * pruneVersions does: a synced replace keeps no copy of the version it replaced, any other
     * drops the oldest version once the history is full.
     */
    public void finish(ChangeSet transaction, long time, FolderOwnerChange ownerChange,
            boolean syncFlag) {
        log.debug("Replace of {} at {} done", ownerPointer(), time);
        // toRemove is null, so the history is pruned by syncFlag alone.
        pruneVersions(transaction, null, ownerChange, syncFlag);
        collectReferences();
    }

    /**
     * A confirmed file no longer waits: its user flag is cleared, as markEmbedded does.
     */
    public boolean setConfirmed(boolean confirmed) {
        return updateUserFlag(!confirmed);
    }

    public void discardDraft(ChangeSet transaction, FolderOwnerChange ownerChange) {
        // With no draft nothing is queued, although references are still collected.
        if (draftVersion != null) {
            // A draft also held in history keeps its blob; only a draft found nowhere else is
            // queued.
            if (history == null || !history.containsFile(draftVersion)) {
                transaction.addBlobChange(draftVersion.getStore(), ownerPointer(), ownerChange);
            }
            draftVersion = null;
        }
        collectReferences();
    }

    public void setDraft(ChangeSet transaction, CacheEntryFactory sc,
            FolderOwnerChange ownerChange) {
        // Only valid with no draft; a null factory leaves the slot empty and keeps revision as it
        // is.
        assert draftVersion == null;
        if (sc != null) {
            revision++;
            draftVersion = createVersion(transaction, sc, ownerChange,
                    (byte) 2);
        }
        collectReferences();
    }

    private ReceiptRecord createVersion(ChangeSet transaction,
            CacheEntryFactory sc, FolderOwnerChange ownerChange, byte type) {
        return sc.createEntry(transaction, ownerPointer(), revision,
                ownerChange, type);
    }

    public Set<ReceiptRecord> getVersions(boolean withDraft) {
        // Records are gathered in a HashSet, so equal records from different slots appear once.
        Set<ReceiptRecord> result = new HashSet<ReceiptRecord>();
        if (currentVersion != null) {
            result.add(currentVersion);
        }
        if (withDraft && draftVersion != null) {
            result.add(draftVersion);
        }
        if (history != null) {
            history.addAllFiles(result);
        }
        return result;
    }

    public Set<BaseContent> getVersionKeys(boolean withDraft) {
        // Like getVersions, but collects stores, so two records sharing a store count once.
        Set<BaseContent> result = new HashSet<BaseContent>();
        if (currentVersion != null) {
            result.add(currentVersion.getStore());
        }
        if (withDraft && draftVersion != null) {
            result.add(draftVersion.getStore());
        }
        if (history != null) {
            history.addAllKeys(result);
        }
        return result;
    }

    @Override()
    public ElementKey findKey(MetaStore store, Set<ElementKey> change, Set<ElementKey> meta) {
        // If the file is not readable, both sets stay untouched and null is returned.
        if (isReadableWith(store)) {
            change.add(getEntry());
            change.add(this.getPeerKey());
            // Immutable children go to meta, type 22 children are skipped, and all other children
            // go to change.
            for (ElementKey child : getAccessList().entries()) {
                if (child.isImmutable()) {
                    meta.add(child);
                }
                else if (child.getElementType() == 22) {
                    // children of type 22 are left out
                }
                else {
                    change.add(child);
                }
            }

            return this.getPeerKey();
        }
        return null;
    }

    @Override()
    protected VersionedKey loadKey(MetaStore store) throws ElementException {
        // The parent folder is found by owner and peer key and prepared before the file key is
        // unlocked from its data.
        final SharedFolder fd = (SharedFolder) store.getMeta(new KeyPair(
                getOwner(), this.getPeerKey()));
        fd.prepare(store);

        VersionedKey key = getContent().unlockKey(fd.getFolderData(),
                        getElementKey());

        setKey(key);
        // replace keys on record
        for (Element2 record : getAccessList().collectWithHandler(store, this, getOwner(),
                new RecordErrorHandler(this), true, (byte) 32)) {
            if (record != null) {
                record.replaceKey(key, null);
            }
        }

        return key;
    }

    /**
     * The content node may be shared with copies of this file, so it is copied before a change.
     */
    private void prepareUpdate() {
        setContent(getContent().copy());
    }

    @Override()
    public void replaceKey(VersionedKey old, VersionedKey updated) {
        assert isReadable();

        prepareUpdate();

        getContent().updateKey(getElementKey(), old, updated);
    }

    /**
     * Size of the local cached state of this file.
     */
    public long getSize() {
        // Example: with a 500-byte current store and no chunks, this returns 500; with chunks set,
        // it returns the stored size field; with no current version, it returns 0.
        if (currentVersion == null) {
            return 0;
        }
        else if (chunks != null) {
            return size;
        }
        else {
            return currentVersion.getStore()
                    .getSize();
        }
    }

    /**
     * Set the file size.
     *
     */
    public void setSize(long size) {
        this.size = size;
    }

    @Override()
    public synchronized FileName getName() {
        // synchronized so the lazy load runs for one caller at a time; if loadName returns null,
        // the next call tries again.
        if (name == null) {
            name = loadName();
        }
        return name == null ? FileName.NOT_FOUND : name;
    }

    @Override()
    public void setName(FileName name) {
        // A null name is logged but still stored, so getName will try loadName on its next call.
        if(name == null){
            log.error("WB-643 null name found", new Exception());
        }
        this.name = name;
    }

    @Override()
    protected void onDecrypted() {
        super.onDecrypted();
        // Logs only when neither a name nor a pending name is available after decryption.
        if (name == null && peekPendingName() == null) {
            log.error("WB-643 null name found", new Exception());
        }
    }

    public SharedFolder getFolder() {
        // Calls the base getParentNode, not the override below, so getParentNode and getParent do
        // not recurse.
        return (SharedFolder) super.getParentNode();
    }

    /**
     * The latest unfinished synchronous edit.
     */
    public ReceiptRecord getDraft() {
        return draftVersion;
    }

    public void pruneVersions(ChangeSet transaction, @Nullable long[] toRemove,
            FolderOwnerChange ownerChange, boolean activeVersion) {
        // Without history files nothing is pruned and no blob is queued.
        if (history == null || !history.hasFiles()) {
            return;
        }

        // The most recent version to remove.
        ReceiptRecord removedHead = null;

        // With activeVersion, the newest history record is removed alone unless toRemove lists its
        // date. Example: for dates 10, 20 and 30, a null toRemove removes 30; toRemove {30} is
        // passed on to removeOlderThan instead.
        if (activeVersion) {
            removedHead = history.last();
            if (toRemove != null) {
                for (long version : toRemove) {
                    if (version == removedHead.getModificationDate()) {
                        removedHead = null;
                        break;
                    }
                }
            }
        }

        final Collection<ReceiptRecord> toDelete;
        if (removedHead != null) {
            history.removeKey(removedHead.getStore(), 0);
            toDelete = Collections.singletonList(removedHead);
            log.debug("Removing most recent version: " + removedHead);
        }
        else {
            // removeOldest and removeOlderThan choose the records; only the records they return
            // are queued below.
            if (toRemove == null) {
                toDelete = history.removeOldest(getCreationDate());
            }
            else {
                toDelete = history.removeOlderThan(getCreationDate(), toRemove);
            }
        }

        // The blob of each removed record is queued for the owner change.
        for (ReceiptRecord entry : toDelete) {
            transaction.addBlobChange(entry.getStore(), ownerPointer(), ownerChange);
        }
    }

    public ReceiptRecord getVersionAt(long time) {
        final ReceiptRecord result;
        if (history != null) {
            // A date with no history record after it falls back to the current version, which may
            // be EMPTY_STATE.
            result = history.fileAfter(getCreationDate(), time);
            return result == null ? getCurrentVersion() : result;
        }
        else
            return getCurrentVersion();
    }

    public ReceiptRecord getCurrentVersion() {
        // Never returns null; EMPTY_STATE is returned when no current version is set.
        return currentVersion == null ? GroupStateFactory.EMPTY_STATE : currentVersion;
    }

    @Override
    public byte getTypeCode() {
        // Derived from getName, so it may trigger the lazy name load.
        return FileTypes.typeOf(getName());
    }

    /**
     * Duplicate the local state of the file, including copies of all version
     * records.
     */
    public VersionedFile copy() {
        VersionedFile result = (VersionedFile) super.copyNode();

        // The version slots and history of the copy are set from duplicate() and copy() results of
        // this file's records.
        result.currentVersion = currentVersion == null ? null : currentVersion.duplicate();
        result.draftVersion = draftVersion == null ? null : draftVersion.duplicate();
        result.history = history == null ? null : history.copy();

        return result;
    }
    

    @Override
    public short getType() {
        return 1;
    }
    

    @Override
    public int readFieldCount(ByteBuffer in) {
        // Each field is an unsigned-short length, an int type id, then the body; the ids match
        // those computeFlags writes, and unknown ids go to addExtra.
        final int frameLength = super.readFieldCount(in);
        final byte count = in.get();
        for (int i = 0; i < count; i++) {
            final int  len = BufferCodec.readUnsignedShort(in);
            final int  typeid = in.getInt();
            
            // offset and len are passed to readExtra after every field, known or not.
            final int offset = in.position();
            switch (typeid) {
                case 3530753:
                    size = BufferCodec.readLong(in); // file-size FIELD_TYPE = 3530753
                    break;
                case -1383206285:
                    draftVersion = ReceiptRecord.fromBuffer(in); // draft FIELD_TYPE = -1383206285
                    break;
                case 3373707:
                    name = FileName.readName(in); // namePart FIELD_TYPE = 3373707
                    break;
                case 951530617:
                    currentVersion = ReceiptRecord.fromBuffer(in); // currentVersion FIELD_TYPE = 951530617
                    break;
                case 106438728:
                    // Chunks are stored as a packed-int count followed by that many ranges.
                    int l = BufferCodec.readPackedInt(in);
                    chunks = new SerializedRange[l];
                    for (int j = 0; j < l;j++){
                        SerializedRange chunk = SerializedRange.read(in);
                        chunks[j] = chunk;
                    }
                    break;
                case 926934164:
                    history = (FileVersionSet) AbstractRecord2.deserialize(in); // allHistory FIELD_TYPE = 926934164
                    break;
                case -133575103:
                    revision = BufferCodec.readIntAlt(in); // revision FIELD_TYPE = -133575103
                    break;
                default:
                    addExtra(in, len, typeid, frameLength);
                    break;
            }
            readExtra(in, offset, len, typeid);
        }
        // Like computeFlags, this returns the base value plus 1.
        return frameLength + 1;
    }
    

    @Override
    public int computeFlags(ByteBuffer extra, ByteBuffer payLoad) {
        // Fields are written in the order current, revision, history, name, chunks, draft, size;
        // revision and size are always written, the others only when non-null. Example: a file
        // with a current version and a name but no history, chunks or draft writes 4 fields.
        final int previous = super.computeFlags(extra, payLoad);
        int fsize = 0;
        // all takes 0 and fsize becomes 1, which gives the +1 in the return value.
        final int all = fsize++;
        byte count = 0;
        final int payLoadCountPos = reserveByte(extra);
        final int newPos = reserveCount(payLoad);
        if (currentVersion != null) {
            count++;
            // Each field reserves its type id and a length slot, writes its body, and then
            // patchLength fills in the length.
            int sp = reserveLength(payLoad, 951530617); //FIELD_TYPE = 951530617 Used for reading the entry
            currentVersion.toBytes(payLoad);
            patchLength(payLoad, sp);
        }
        count++;
        int sp = reserveLength(payLoad, -133575103); //FIELD_TYPE = -133575103 Used for reading the entry
        BufferCodec.putInt(revision, payLoad);
        patchLength(payLoad, sp);
        if (history != null) {
            count++;
            sp = reserveLength(payLoad, 926934164); //FIELD_TYPE = 926934164 Used for reading the entry
            history.toBytes(payLoad);
            patchLength(payLoad, sp);
        }
        if(name != null){
            count++;
            sp = reserveLength(payLoad, 3373707); //FIELD_TYPE = 3373707 Used for reading the entry
            name.toBytes(payLoad);
            patchLength(payLoad, sp);
        }
        if(chunks != null) {
            count++;
            sp = reserveLength(payLoad, 106438728); //FIELD_TYPE = 106438728 Used for reading the entry
            BufferCodec.putPackedInt(chunks.length, payLoad);
            for (SerializedRange chunk: chunks){
                chunk.toBytes(payLoad);
            }
            patchLength(payLoad, sp);
        }
        if (draftVersion != null) {
            count++;
            sp = reserveLength(payLoad, -1383206285); //FIELD_TYPE = -1383206285 Used for reading the entry
            draftVersion.toBytes(payLoad);
            patchLength(payLoad, sp);
        }
        count++;
        sp = reserveLength(payLoad, 3530753); //FIELD_TYPE = 3530753 Used for reading the entry
        BufferCodec.putLong(size, payLoad);
        patchLength(payLoad, sp);
        writeCountedExtras(extra, (byte) all, payLoadCountPos, previous);
        // count goes into the trailer after all fields, since it is known only once every optional
        // field has been decided.
        writeTrailer(payLoad, count, newPos, previous);
        return previous + fsize;
    }
    

    @Override
    public VersionedMeta copyNode(){
        // copyNode and clone both return copy(), so each copy path duplicates the version records.
        return copy();
    }

    @Override
    public TreeNode getParentNode(){
        return getFolder();
    }

    @Override
    public Element2 getParent(){
        return getFolder();
    }

    @Override
    public Object clone() {
        return copy();
    }
}
