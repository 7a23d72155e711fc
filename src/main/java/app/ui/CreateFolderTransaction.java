package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Creates a named folder under a shared folder. Its lock walk locks the parent and owner of the
 * source and records the nearest share root (folderId) or the group file that ends the walk
 * (parentId).
 */
public class CreateFolderTransaction extends Transaction {

    ElementKey sourceId;
    ElementKey folderId;
    ElementKey parentId;

    private FileName folderName;
    private TreeVisitor bindings;
    private EventTimeTracker clock;
    private LockTargetVisitor targets;

    /** The new folder, set by doExecute */
    private ElementKey resultItem;

    public CreateFolderTransaction(SharedFolder parent, FileName name) {
        this(parent, name, 0);
    }

    /** The folder is stamped with the given time; 0 stamps it with the current time. */
    public CreateFolderTransaction(SharedFolder parent, FileName name, long time) {
        super(parent);
        this.sourceId = parent.getEntry();
        this.folderName = name.normalizedCopy();
        this.clock = new EventTimeTracker(sourceId, time);
        this.bindings = TreeVisitor.forParticipant(this.folderName, parent);
        this.targets = new LockTargetVisitor(this);
    }

    public ElementKey getResult() {
        return resultItem;
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        trackers.add(bindings);
        trackers.add(clock);
        trackers.add(targets);
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.258");
    }

    @Override
    protected void doExecute(OperationContext context)
            throws ItemException, NameExistsException, FailureException, ValidationException, NamedCommand {

        SharedFolder parent = (SharedFolder) context.getArguments()[0];
        ElementKey existingKey = bindings.resolveTarget(parent, this.folderName);
        if (existingKey != null) {
            throw new NameExistsException(existingKey);
        }
        SharedFolder folder = parent.createChildNamed(this.folderName, clock, context);
        folder.setOwnerInfo(resolveMetadata(), getRootKey(), clock.getCurrentTime());
        resultItem = folder.getEntry();
        context.addCreated(folder);

        JournaledNode entry = parent.findEntry(context);
        bindings.removeParticipant(parent, entry, this.folderName, resultItem);
        parent.setOwnerInfo(resolveMetadata(), getRootKey(), clock.getCurrentTime());
    }

    @Override
    public short getType() {
        return 258;
    }

    public CreateFolderTransaction() {
        super();
    }

    @Override
    public int readFieldCount(ByteBuffer bb) {
        int fieldCount = super.readFieldCount(bb);
        byte extraCount = bb.get();
        for (int i = 0; i < extraCount; i++) {
            int elen = BufferCodec.readUnsignedShort(bb);
            int ekey = bb.getInt();
            int pos = bb.position();
            addExtra(bb, elen, ekey, fieldCount);
            readExtra(bb, pos, elen, ekey);
        }
        return fieldCount + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer bb) {
        int count = super.writeFieldCount(bb);
        int fcPos = reserveByte(bb);
        writeCountedExtras(bb, (byte) 0, fcPos, count);
        return count + 1;
    }
}
