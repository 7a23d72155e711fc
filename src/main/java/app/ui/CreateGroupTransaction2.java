/*
 * Adds a group to a room's external members under the given owner and, on success, prepares lock
 * hints with a confirmed relation update for the owner; the hints are serialized with the
 * transaction. Listeners set on it accumulate in one composite handler instead of replacing each
 * other.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds a group to the room's external members and records a confirmed relation for the owner.
 */
public class CreateGroupTransaction2 extends Transaction {

    final static Logger log = LoggerFactory.getLogger(CreateGroupTransaction2.class);
    private CompositeHandler groupListener;
    private ElementKey owner;
    private ElementKey group;
    private OptionListMessage lockHints;

    public CreateGroupTransaction2(Room core, ElementKey admin, ElementKey target, String name) {
        super(core);
        owner = admin;
        group = target;
        groupListener = new CompositeHandler();
        // Installs the composite through the base class once; later setListener calls only add to
        // it.
        super.setListener(groupListener);
    }

    @Override
    public void setListener(ResultHandler callback) {
        groupListener.add(callback);
    }

    @Override
    protected void doExecute(OperationContext context) throws ServiceException {
        Room room = (Room) context.getArguments()[0];
        // Any failure is wrapped in a ServiceException, so the executor stores nothing.
        try {
            room.getExternalMembers().putClearance(owner, group);
            // The hints are set only after putClearance succeeded.
            lockHints = new OptionListMessage(
                    new RelationUpdate(getRootKey(), null, owner, "", InviteStatus.CONFIRMED)
            );
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    @Override
    protected OptionListMessage getLockHints() {
        // Null until doExecute succeeds, and after a read from a buffer that lacks the field.
        return lockHints;
    }

@Override
public short getType() {
    return 292;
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
                case -1420601579:
        // The entry with this id holds the hints record; entries with any other id go to
        // readExtra.
        lockHints = (OptionListMessage) AbstractRecord2.deserialize(b);
                break;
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
    int s = 0;
    int offset = reserveByte(b);
    // Absent hints are left out, and the count byte covers only the fields written: one when hints
    // exist, zero otherwise.
    if (lockHints != null) {
        s++;
        int lengthOffset = reserveLength(b, -1420601579);
lockHints.toBytes(b);
        patchLength(b, lengthOffset);
    }
    writeCountedExtras(b, (byte) s, offset, result);
    return result + 1;
}

    public CreateGroupTransaction2() {
    }
}
