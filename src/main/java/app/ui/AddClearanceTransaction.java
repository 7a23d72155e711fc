/*
 * Sets a clearance binding as a group's context, but only once: doExecute writes the binding only
 * while the group has no context, and otherwise aborts silently. isSkippable marks the transaction
 * as one that may be skipped. readFieldCount and writeFieldCount carry no fields of their own,
 * only the extra entries the base class keeps.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddClearanceTransaction extends Transaction {
    private Binding clearance;

    public AddClearanceTransaction(GroupElement group, Binding clearance) {
        super(group);
        this.clearance = clearance;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        GroupElement group = (GroupElement) context.getArguments()[0];
        // A group that already has a context keeps it, so a second clearance is refused rather
        // than written over the first.
        if (group.getContextId() == null) {
            group.setContext(clearance);
        } else {
            throw new SilentAbortException();
        }
    }

@Override
public short getType() {
    return 275;
}


@Override
public int readFieldCount(ByteBuffer b) {
    int result = super.readFieldCount(b);
    int i = 0, n = b.get();
    for (; i < n; i++) {
        int length = BufferCodec.readUnsignedShort(b);
        int id = b.getInt();
        int position = b.position();
        switch (id) {
                default:
                    readExtra(b, length, id, result);
        }
        finishField(b, position, length, id);
    }
    return result + 1;
}

@Override
public int writeFieldCount(ByteBuffer b) {
    int result = super.writeFieldCount(b);
    writeCountedExtras(b, (byte) 0, reserveByte(b), result);
    return result + 1;
}

    public AddClearanceTransaction() {
    }
}
