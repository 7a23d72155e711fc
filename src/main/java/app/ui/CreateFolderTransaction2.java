/*
 * Creates a new PostFolder (type 25) inside an existing post folder. Before doExecute runs, the
 * name is resolved through legacy bindings and a ScopeCollector watches the current folder for
 * type-25 entries under the given parent key. Once a result key is set, any later execution aborts
 * silently instead of creating a second folder. Only the base fields are serialized; this class
 * adds no extras.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CreateFolderTransaction2 extends Transaction {
    public CreateFolderTransaction2(PostFolder current
            , FileName newName, ElementKey parentKey) {

        super(current);

        // The constructor requires a type-25 entry; other element types are rejected only by this
        // assertion.
        assert current.getEntry().getElementType() == 25;
        this.folderName = newName;
        this.parentItem = parentKey;
        bindings = TreeVisitor.forLegacy(current);
        // The collector is limited to element type 25 and scoped by parentKey; it is registered as
        // a tracker so the folder is observed during resolution.
        lockLink = new ScopeCollector(this, current.getEntry(), true, new byte[]{25}, parentKey);
    }

    public ElementKey getResult() {
        return resultItem;
    }

    private FileName folderName;
    private TreeVisitor bindings;

    private ElementKey parentItem;
    private RoleKeyFilter lockLink;
    ElementKey resultItem;

    @Override
    protected void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        trackers.add(bindings);
        // observe the folder
        trackers.add(lockLink);
    }

    @Override
    protected void doExecute(OperationContext context)
            throws SilentAbortException
            , ItemException
            , FailureException, ValidationException, NamedCommand {

        SharedFolder folder = (SharedFolder) context.getArguments()[0];

        // A non-null resultItem, for example from an earlier run of doExecute, means the folder
        // already exists, so the transaction aborts without error.
        if(resultItem != null)  {
            // check for existing collection:
            assert resultItem.getElementType() == 25;
            throw new SilentAbortException();
        }
        else {
            // resolve target key in the fragile name
            this.folderName = bindings.findParticipant(folder, this.folderName);
            // create folder as child of this one
            PostFolder postFolder = new PostFolder((PostFolder)folder, folderName, parentItem);
            // Owner info is stamped with the new folder's own creation date, not with a separate
            // clock.
            postFolder.setOwnerInfo(resolveMetadata(), getRootKey(), postFolder.getCreationDate());
            context.addCreated(postFolder);
            resultItem = postFolder.getEntry();
            JournaledNode entry = folder.findEntry(context);
            // The name is bound to the new key only after the folder is added to the context.
            bindings.removeParticipant(folder, entry, folderName, resultItem);
          }
    }


    @Override
    public short getType() {
        return 165;
    }

    // writer
    @Override
    public int writeFieldCount(ByteBuffer bb) {
        int count = super.writeFieldCount(bb);
        byte extraCount = 0;
        int fcPos = reserveByte(bb);

        writeCountedExtras(bb, extraCount, fcPos, count);
        return count + 1;
    }
    // end writer

    // reader
    public CreateFolderTransaction2() {super();}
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
                default: addExtra(bb, elen , ekey , fieldCount);
            }
            readExtra(bb, pos, elen , ekey);
            i++;
        }
        return fieldCount + 1;
    }
    // end reader

}
