package app.ui;

import java.nio.ByteBuffer;

/**
 * Gives a legacy group, whose roles are still kept in its admin entry, roles of its own built from that entry. Aborts silently when the group has roles already.
 */
public class ReviewTransaction extends Transaction {

    public ReviewTransaction(GroupElement group) {
        super(group);
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context) throws ElementException, SilentAbortException {
        GroupElement group = (GroupElement) context.getArguments()[0];
        if (group.hasRoles()) {
            throw new SilentAbortException();
        }
        GroupState adminEntry = (GroupState) context.getMeta(group.getOwnerKey());
        group.resetRoles(adminEntry, context);
    }

    @Override
    public short getType() {
        return 170;
    }

    public ReviewTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer b) {
        int result = super.readFieldCount(b);
        int n = b.get();
        for (int i = 0; i < n; i++) {
            int length = BufferCodec.readUnsignedShort(b);
            int id = b.getInt();
            int position = b.position();
            addExtra(b, length, id, result);
            readExtra(b, position, length, id);
        }
        return result + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer b) {
        int result = super.writeFieldCount(b);
        writeCountedExtras(b, (byte) 0, reserveByte(b), result);
        return result + 1;
    }
}
