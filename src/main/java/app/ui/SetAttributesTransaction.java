/*
 * Renames children of a shared folder. For each index i, the record elements[i] receives the name
 * newItems[i], and expectedItems[i] names the key that this name may already hold. A child bound
 * to the new name is removed first, but only if it is the expected one; otherwise the rename
 * fails. The record is then re-added to the folder's tree and its change tracked. The folder is
 * stamped once at the end. Only the records are serialized here.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.annotation.Nonnull;

@SuppressWarnings("serial")
public class SetAttributesTransaction extends Transaction {

    /** New names for children */
    private @Nonnull FileName[] newItems;
    /** Keys of replaced children */
    private @Nonnull ElementKey[] expectedItems;
    /** Children whose names are changed */
    private RecordEntry[] elements;
    /**
     * Visitor to receive modified names of changed children
     */
    private TreeVisitor bindings;

    public SetAttributesTransaction(@Nonnull SharedFolder element, @Nonnull RecordEntry[] kids
            , @Nonnull FileName[] newNames , @Nonnull ElementKey[] expectedKeys) {
        super(element);
        this.elements = kids;
        this.expectedItems = expectedKeys;
        this.newItems = newNames;
        // The bindings are built from every new name at once so that all of them are resolved
        // before doExecute.
        bindings = TreeVisitor.forParticipants(newNames, element);
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> visitors) {
        super.addTrackers(visitors);
        visitors.add(bindings);
    }

    @Override
    protected void doExecute(OperationContext context) throws NameExistsException {
        SharedFolder folder = (SharedFolder) context.getArguments()[0];
        // The link tree is created lazily on first use, so a folder without one can still be
        // renamed into.
        if(folder.getTree() == null)
            folder.initLinkStore(folder.getFolderData().createTree());
        context.addResolvers(folder.getHost());
        for(int i= 0; i < elements.length; i++)  {
            RecordEntry rec = elements[i];
            ElementKey key = bindings.resolveTarget(folder, this.newItems[i]);
            if(key != null) {
                // Example: newItems[i] resolves to K. If expectedItems[i] is K, the old child is
                // removed; if it is some other key, the rename fails with the record's owner key;
                // if nothing resolves, the record is added directly.
                if(!key.equals(expectedItems[i]))
                    throw new NameExistsException(rec.getOwnerKey());
                folder.getTree().removeItemByName(key);
            }
            // The attributes are set before addItem so the tree stores the record under its new
            // name.
            rec.setAttributes(this.newItems[i]);
            folder.getTree().addItem(rec);
            trackChanges(folder, rec, context);
        }
        // The folder is stamped once, after every child has been handled.
        folder.setOwnerInfo(resolveMetadata(), getRootKey(), Clock2.now());
    }

    @Override
    public short getType() {
        return 118;
    }

    // writer
    @Override
    public int writeFieldCount(ByteBuffer bb) {
        int count = super.writeFieldCount(bb);
        byte extraCount = 0;
        int fcPos = reserveByte(bb);
        // write 102977465
        if(this.elements != null) {
            extraCount++;
            int lenPos = reserveLength(bb, 102977465);

            BufferCodec.putPackedInt(this.elements.length, bb);
            for(RecordEntry _val : this.elements) {
                RecordEntry val = _val;
                val.toBytes(bb);
            }
            patchLength(bb, lenPos);
        }

        writeCountedExtras(bb, extraCount, fcPos, count);
        return count + 1;
    }
    // end writer

    // reader
    public SetAttributesTransaction() {super();}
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
                case 102977465: {
                    int recCount = BufferCodec.readPackedInt(bb);
                    this.elements = new RecordEntry[recCount];
                    for(int j = 0; j < recCount; j++) {
                        RecordEntry val = RecordEntry.readEntry(bb);
                        this.elements[j] = val;
                    }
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
