/*
 * Posts items into a post folder. Before doExecute runs, PostItemsCallback may set selectedItem to
 * a pending destination folder. doExecute picks the destination, which is the folder itself or
 * that pending folder, and starts a new "Posted Items" folder when the destination is full or has
 * a type-25 access entry. It places every item, and when the destination differs from the folder,
 * it also moves the children returned by splitChildren. Only the items array is serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Fill a post folder with items. If the folder is full, a new folder is
 * created and the remaining items are moved into it.
 */
public class PostItemsTransaction extends Transaction {

    /**
     * @param destination destination folder
     * @param children items to post
     */
    public PostItemsTransaction(PostFolder destination
            , NodePointer[] children) {
        super(destination.getSession()
                , destination.getOwner(), collectAllKeys(destination));
        this.items = children;
        bindings = TreeVisitor.forLegacy(destination);
    }

    private NodePointer[] items;
    private TreeVisitor bindings;

    /**
     * Key of the pending destination folder, if any
     */
    ElementKey selectedItem;

    @Override
    protected void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        trackers.add(bindings);
        // The callback writes selectedItem during target resolution, so it must be registered for
        // doExecute to see a pending destination.
        trackers.add(new PostItemsCallback(this));
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.167");
    }

    

    @SuppressWarnings("null")
    @Override
    protected void doExecute(OperationContext context)
            throws ItemException
            , FailureException, ValidationException, NamedCommand {

        try {
            PostFolder folder = (PostFolder) context.getArguments()[0];
            PostFolder destination =  null;
            // Without a pending folder, the folder's children are flushed and the folder itself
            // receives the posts.
            if(selectedItem == null) {
                // no sub-collection
                folder.flushChildren();
                destination = folder;
            }
            else {
                // for readability
                Element2 o = context.getMeta(new KeyPair(folder.getOwner(), selectedItem));
                destination = (PostFolder) o;
            }
            // A type-25 entry in the access list triggers a new folder just as fullness does.
            boolean revisionHasChanged = destination.isFull()
                    || destination.getAccessList().getEntry((byte) 25) != null;
            if(revisionHasChanged) {
                // The name uses the next revision: a folder at revision 4 creates "Posted Items
                // 5".
                destination = new PostFolder(folder/*sourceFolder*/
                        , new FileName("Posted Items " + (folder.getRevision() + 1)),
                        folder.getParentRef());
                JournaledNode entry = folder.findEntry(context);
                // The new folder's name is bound before items are placed, and markChanged records
                // its key on the source folder.
                bindings.removeParticipant(folder, entry
                        , destination.getName(), destination.getEntry());
                folder.markChanged(destination.getEntry());

                context.addCreated(destination);
            }
            for(NodePointer kid : items)
                placeItem(destination, kid);

            // see if we need to split
            if(folder != destination) {
                int capacity = destination.remainingSlots();
                NodePointer[] remaining = folder.splitChildren(capacity);
                // add the remaining posts
                for(NodePointer kid : remaining)
                    placeItem(destination, kid);
            }
        }
        catch(InvalidFileNameException e) {
            // The checked name failure is rethrown unchecked, wrapped in a LinkedRuntimeException.
            throw new LinkedRuntimeException(e);
        }
    }


    /**
     * Replaces the child with the same sort key, or adds it under a free
     * sort key.
     * @param replace destination folder
     * @param candidate a child to be added or replaced
     */
    private void placeItem(PostFolder replace, NodePointer candidate) {
        if(!replace.replaceChild(candidate)) {
            // renumber and add
            NodePointer child = candidate;
            // The sort key is repeatedly turned into a copy name until it is free: if K is taken,
            // the copy name of K is tried next, then the copy name of that, and so on.
            while(replace.findChildRef(child.getSortKey()) != null) {
                child = child.withSortKey(child.getSortKey().createCopyName());
            }
            replace.addChild(child);
        }
    }

    @Override
    public short getType() {
        return 167;
    }

    // writer
    @Override
    public int writeFieldCount(ByteBuffer bb) {
        int count = super.writeFieldCount(bb);
        byte extraCount = 0;
        int fcPos = reserveByte(bb);
        // write 1244806264
        if(this.items != null) {
            extraCount++;
            int lenPos = reserveLength(bb, 1244806264);

            BufferCodec.putPackedInt(this.items.length, bb);
            for(NodePointer _val : this.items) {
                NodePointer val = _val;
                val.toBytes(bb);
            }
            patchLength(bb, lenPos);
        }

        writeCountedExtras(bb, extraCount, fcPos, count);
        return count + 1;
    }
    // end writer

    // reader
    public PostItemsTransaction() {super();}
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
                case 1244806264: {
                    int recCount = BufferCodec.readPackedInt(bb);
                    this.items = new NodePointer[recCount];
                    for(int j = 0; j < recCount; j++) {
                        NodePointer val = NodePointer.fromBuffer(bb);
                        this.items[j] = val;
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
