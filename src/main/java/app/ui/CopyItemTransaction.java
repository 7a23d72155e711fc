/*
 * Creates one new folder child under a destination name inside the parent folder passed as the
 * first operation argument, and fails if that name already resolves to a key. The constructor
 * captures the normalized name, the two timestamps and an EventTimeTracker for the source entry,
 * and builds a name-binding visitor over the migrated node. addTrackers registers both so they
 * take part in target resolution before doExecute runs. doExecute creates the child, stamps it and
 * the parent, then registers the new key under the name. Serialization adds no fields of its own
 * and writes an extra count of zero.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class CopyItemTransaction extends Transaction {

    public CopyItemTransaction(TreeNode gc
            , FileName destination
            , long baseTime
            , long items) throws ElementDeletedException {

        super(gc);
        // Migration runs before the bindings are built because the visitor is created from the
        // migrated node, not from gc.
        TreeNode migrated = NamedChildrenMigration.migrate(gc);
        this.destination = destination.normalizedCopy();
        this.startTime = baseTime;
        sourceItem = gc.getEntry();
        clock = new EventTimeTracker(sourceItem);
        bindings = TreeVisitor.forParticipant(this.destination, migrated);
        this.endTime = items;
    }

    private FileName destination;
    private String description;
    private ElementKey sourceItem;
    private TreeVisitor bindings;
    private long startTime, endTime;
    private EventTimeTracker clock;

    public ElementKey getResult() {
        assert resultItem != null;
        return resultItem;
    }

    /** New copy will be stored here */
    private ElementKey resultItem;

    @Override
    protected void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        trackers.add(bindings);
        trackers.add(clock);
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.113");
    }


    @Override
    protected void doExecute(OperationContext context)
            throws ItemException
            , NameExistsException
            , FailureException, ValidationException, NamedCommand {

        SharedFolder parentFolder = (SharedFolder) context.getArguments()[0];
        // Any key already bound to the destination name aborts the copy, so an existing child is
        // never overwritten.
        ElementKey existingKey = bindings.resolveTarget(parentFolder, this.destination);

        if(existingKey != null) {
            throw new NameExistsException(existingKey);
        }
        final SharedFolder newItem = parentFolder.createChildNamed(this.destination, clock, context);
        // A startTime of 0 means "now": with baseTime 0 the child gets clock.getCurrentTime(),
        // while with baseTime 5000 it gets exactly 5000.
        newItem.setOwnerInfo(resolveMetadata(), getRootKey(), this.startTime == 0 ? clock.getCurrentTime() : this.startTime);
        resultItem = newItem.getEntry();
        newItem.setDescriptionOnMeta(this.description);
        context.addCreated(newItem);

        JournaledNode entry = parentFolder.findEntry(context);
        // The name is bound to resultItem only after the child exists, so a failure in
        // createChildNamed leaves the binding untouched.
        bindings.removeParticipant(parentFolder, entry, this.destination, resultItem);
        // The parent is stamped with endTime in the same way, falling back to the tracker's
        // current time when endTime is 0.
        parentFolder.setOwnerInfo(resolveMetadata(), getRootKey(), this.endTime == 0 ? clock.getCurrentTime() : this.endTime);
        assert resultItem.matchesAnyType(ElementTypes.PARTITION_TYPES);
    }

    @Override
    public short getType() {
        return 113;
    }

    // writer
    @Override
    public int writeFieldCount(ByteBuffer bb) {
        int count = super.writeFieldCount(bb);
        byte extraCount = 0;
        // A byte is reserved for the extra count and patched by writeCountedExtras; the returned
        // count grows by one for this class's level.
        int fcPos = reserveByte(bb);

        writeCountedExtras(bb, extraCount, fcPos, count);
        return count + 1;
    }
    // end writer

    // reader
    public CopyItemTransaction() {super();}
    @Override
    public int readFieldCount(ByteBuffer bb) {
        int fieldCount = super.readFieldCount(bb);
        byte extraCount = bb.get();
        int i = 0;
        int pos = 0;
        while(i < extraCount) {

            // Each extra is framed as an unsigned-short length, then an int key, then the body,
            // which starts at pos.
            int elen = BufferCodec.readUnsignedShort(bb);
            Integer ekey = Integer.valueOf(bb.getInt());
            pos = bb.position();
            switch(ekey.intValue()) {
                // This class defines no extras, so every key is handed to addExtra unchanged.
                default: addExtra(bb, elen , ekey , fieldCount);
            }
            readExtra(bb, pos, elen , ekey);
            i++;
        }
        return fieldCount + 1;
    }
    // end reader

}
