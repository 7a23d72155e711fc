/*
 * Adds a clearance binding to a room's pending invites, creating the invite set on first use. A
 * binding already in the set makes the transaction abort silently, and isSkippable marks it as one
 * that may be skipped. Serialization carries no fields of its own, only the base class's extra
 * entries.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AssignClearanceTransaction extends Transaction {
    private Binding clearance;

    public AssignClearanceTransaction(Room room, Binding clearance) {
        super(room);
        this.clearance = clearance;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        Room room = (Room) context.getArguments()[0];
        MemberSet list = room.getPendingInvites();
        // A room with no invites yet gets an empty set stored on it before the add.
        if (list == null) {
            list = new MemberSet();
            room.setPendingInvites(list);
        }
        // add returns false for a duplicate, so the same binding is never invited twice.
        if (!list.add(clearance)) {
            throw new SilentAbortException();
        }
    }

@Override
public short getType() {
    return 274;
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

    public AssignClearanceTransaction() {
    }
}
