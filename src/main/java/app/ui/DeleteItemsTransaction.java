/*
 * Purges items from a recycle bin and, when a source folder is given, unlinks them from that
 * folder first. The constructor records each key in deletedIds and creates one ChildAddVisitor per
 * key; these visitors and an owner-change notifier are registered as trackers. doExecute walks
 * itemIds in order but acts only on keys still present in deletedIds. A ChangeSet is handed back
 * by getPostCommitHook, built from legacy locks when a deserialized record carries them. Four
 * optional extras are serialized, each keyed by an int.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

@SuppressWarnings("serial")
public class DeleteItemsTransaction extends Transaction {

    private ElementKey[] itemIds;

    /**
     * Ids of nodes to be completely purged from the recycle bin.
     * If target is not present, just remove the keys.
     * @param bin home of deleted items
     * @param target source folder for deleted elements
     * @param keys current keys
     */
    public DeleteItemsTransaction(RecycleBin bin
                    , @Nullable TreeNode target
                    , ElementKey[] keys) {

        // The argument order, target then bin, or bin alone, is what doExecute relies on to tell
        // the two cases apart.
        super(bin.getSession()
                , bin.getOwner(), collectAllKeys(target == null ? new Element2[]{bin} : new Element2[]{target, bin}));
        this.itemIds = keys;
        deleteTasks = new ArrayList<ChildAddVisitor>();
        deletedIds = new ArrayList<ElementKey>();
        notifier = new FolderOwnerChange(getRootKey());
        lock = new ChangeSet(true);
        idMap = new HashMap<ElementKey, FileName>();
        // build the removal list
        for(ElementKey child : keys) {
            // Every key must be unnamed; the same key goes both into deletedIds and into a visitor
            // that unlinks it from target.
            assert child.isNotNamed() : child;
            deletedIds.add(child);
            deleteTasks.add(new ChildAddVisitor(this, target, child));
        }
    }

    /**
     * Do not log changes to the Activity Log
     */
    @Override
    protected boolean isTracked() {
        return false;
    }

    @Override
    protected Permission[] getAccessLevels(Element2[] resolved) {
        // Clearing the trash is the only permission required, whatever the resolved elements are.
        return new Permission[]{Permission.CLEAR_TRASH};
    }

    /**
     * Need to unlink children from the folder (best effort)
     */
    @Override
    protected void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        trackers.addAll(deleteTasks);
        trackers.add(notifier);
    }


    @Override
    public ElementKey[] getExtraKeys() {
        // Returns a snapshot array, so later changes to deletedIds are not reflected in it.
        return deletedIds.toArray(new ElementKey[0]);
    }

    /**
     * Ids of children still to be removed
     */
    ArrayList<ElementKey> deletedIds;
    private ArrayList<ChildAddVisitor> deleteTasks;
     private FolderOwnerChange notifier;
    /**
     * pendingRevision is passed to the bin and reset to 0 after each processed key, so only the
     * first processed entry can see a nonzero value in one execution.
     */
    long pendingRevision;
    ChangeSet lock;
    @Deprecated
    ArrayList<OwnerEntry> legacyLocks;
    /** Maps identifiers to saved names */
    HashMap<ElementKey, FileName> idMap;

    @Override
    public String getName() {
        return Messages.getString("Transaction.219");
    }

    @Override
    protected void doExecute(OperationContext context)
            throws ElementException, SimpleItemPreconditionException,
                    TypedLabel {

        Element2[] dhs = context.getArguments();
        TreeNode target;
        RecycleBin bin;
        // A RecycleBin in the first slot means no target was given; otherwise the target is first
        // and the bin second.
        if(dhs[0] instanceof RecycleBin) {
            bin = (RecycleBin) dhs[0];
            target = null;
        }
        else {
            target = (TreeNode) dhs[0];
            bin = (RecycleBin) dhs[1];
        }

        // The change set is applied to the notifier before any removal happens.
        lock.applyBlobs(notifier);
        context.addResolvers(bin.getHost());

        if(target != null) {
            JournaledNode el = target.findEntry(context);
            for(ElementKey equal : itemIds) {
                // A key is processed only if it is still in deletedIds; itemIds only fixes the
                // order of processing.
                if(deletedIds.contains(equal)) {
                    if(target.isAttached()) {
                        assert el != null;
                        try {
                            try {
                                // removeDeletedChild is tried first, and a TypedName falls back to
                                // removeChildFallback; a TypedLabel from either call is swallowed,
                                // so unlinking is best effort.
                                el.removeDeletedChild(equal, target.computeKey(idMap.get(equal)));
                            }
                            catch(TypedName toSkip) {
                                el.removeChildFallback(equal, target.computeKey(idMap.get(equal)));
                            }
                        }
                        // ignored
                        catch(TypedLabel impossible) {}
                    }
                    else
                        target.getAccessList().removeEntryValue(equal);

                    // release space or remove the entry from the recycle bin
                    if(target.isDeleted())
                        bin.releaseSpace(pendingRevision, context);
                    else
                        bin.deleteEntry(equal, pendingRevision, context);
                    pendingRevision = 0;
                } // end contains check
            }
        }
        else {
            // delete child from recycle bin
            for(ElementKey equal : itemIds) {
                if(deletedIds.contains(equal))  {
                    bin.deleteEntry(equal, pendingRevision, context);
                    pendingRevision = 0;
                }
            }
        }
    }


    /**
     * Returns the change set, built from the legacy locks if present
     */
    @Override
    protected ChangeSet getPostCommitHook() {
        // Legacy locks are converted into a ChangeSet once and then cleared, so repeated calls
        // return the same lock object.
        if(legacyLocks != null) {
            assert lock == null;
            lock = new ChangeSet(legacyLocks);
            legacyLocks = null;
        }
        return lock;
    }


    @Override
    public short getType() {
        return 219;
    }

    // writer
    @Override
    public int writeFieldCount(ByteBuffer bb) {
        int count = super.writeFieldCount(bb);
        byte extraCount = 0;
        int fcPos = reserveByte(bb);
        // write -2081241517
        if(this.legacyLocks != null) {
            extraCount++;
            int lenPos = reserveLength(bb, -2081241517);

            int listCount = legacyLocks.size();
            BufferCodec.putPackedInt(listCount, bb);
            for(OwnerEntry val : legacyLocks) {
                val.toBytes(bb);
                // The countdown checks that iteration wrote exactly the number of elements
                // announced by the packed count.
                listCount--;
            }
            assert listCount == 0;
            patchLength(bb, lenPos);
        }
        // write -358574491
        if(this.deletedIds != null) {
            extraCount++;
            int lenPos = reserveLength(bb, -358574491);

            int listCount = deletedIds.size();
            BufferCodec.putPackedInt(listCount, bb);
            for(ElementKey val : deletedIds) {
                val.toBytes(bb);
                listCount--;
            }
            assert listCount == 0;
            patchLength(bb, lenPos);
        }
        // write -214276271
        if(this.itemIds != null) {
            extraCount++;
            int lenPos = reserveLength(bb, -214276271);

            BufferCodec.putPackedInt(this.itemIds.length, bb);
            for(ElementKey val : this.itemIds) {
                val.toBytes(bb);
            }
            patchLength(bb, lenPos);
        }
        // write 1090072282
        if(this.lock != null) {
            extraCount++;
            int lenPos = reserveLength(bb, 1090072282);
            this.lock.toBytes(bb);
            patchLength(bb, lenPos);
        }

        writeCountedExtras(bb, extraCount, fcPos, count);
        return count + 1;
    }
    // end writer

    // reader
    public DeleteItemsTransaction() {super();}
    @Override
    public int readFieldCount(ByteBuffer bb) {
        int fieldCount = super.readFieldCount(bb);
        byte extraCount = bb.get();
        int i = 0;
        int pos = 0;
        while(i < extraCount) {

            int elen = BufferCodec.readUnsignedShort(bb);
            Integer ekey = Integer.valueOf(bb.getInt());
            pos = bb.position();
            switch(ekey.intValue()) {
                case -2081241517: {
                    int listCount = BufferCodec.readPackedInt(bb);
                    // init the list
                    this.legacyLocks = new ArrayList<OwnerEntry>(listCount);
                    for(int j = 0; j < listCount; j++) {
                        OwnerEntry val = OwnerEntry.fromBuffer(bb);
                        // add to a list
                        legacyLocks.add(val);
                    }
                    break;
                }
                case -358574491: {
                    int listCount = BufferCodec.readPackedInt(bb);
                    // init the list
                    this.deletedIds = new ArrayList<ElementKey>(listCount);
                    for(int j = 0; j < listCount; j++) {
                        ElementKey val = ElementKey.readKey(bb);
                        // add to a list
                        deletedIds.add(val);
                    }
                    break;
                }
                case -214276271: {
                    int recCount = BufferCodec.readPackedInt(bb);
                    this.itemIds = new ElementKey[recCount];
                    for(int j = 0; j < recCount; j++) {
                        ElementKey val = ElementKey.readKey(bb);
                        this.itemIds[j] = val;
                    }
                    break;
                }
                case 1090072282: {

                    // The record deserializer picks the concrete type; the cast assumes a
                    // ChangeSet was written under this key.
                    this.lock = (ChangeSet) AbstractRecord2.deserialize(bb);
                    break;
                }
                default: addExtra(bb, elen , ekey , fieldCount);
            }
            readExtra(bb, pos, elen , ekey);
            i++;
        }
        return fieldCount + 1;
    }
    // end reader

}
