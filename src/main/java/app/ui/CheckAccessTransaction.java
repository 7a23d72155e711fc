/*
 * A skippable transaction that aborts unless the room given as the first operation argument lists
 * accessKey among its pending invites. It writes no fields of its own: the read loop hands every
 * tagged field to the extras handling, and the writer emits a zero field count followed by any
 * extras.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CheckAccessTransaction extends Transaction {

    private ElementKey accessKey;

    public CheckAccessTransaction(Room room, ElementKey accessKey) {
        super(room);
        this.accessKey = accessKey;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext operation) throws AbortException {
        Room room = (Room)operation.getArguments()[0];
        MemberSet invites = room.getPendingInvites();
        // A room with no invite set is handled like one whose set lacks the key, and both throw
        // AbortException.
        if (invites == null || !invites.contains(accessKey)) {
            throw new AbortException();
        }
    }

    @Override
    public short getType() {
        return 276;
    }

    public CheckAccessTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer resultSet) {
        // Returns one more than the superclass's record version, in the same way as
        // writeFieldCount, so reads and writes stay in step.
        int recordVersion = super.readFieldCount(resultSet);
        byte fieldCount = resultSet.get();
        for (int i = 0; i < fieldCount; i++) {
            int count = BufferCodec.readUnsignedShort(resultSet);
            int hashCode = resultSet.getInt();
            int oldPosition = resultSet.position();

            switch (hashCode) {
                default:
                    addExtra(resultSet, count, hashCode, recordVersion);
                    break;
            }

            readExtra(resultSet, oldPosition, count, hashCode);
        }
        return recordVersion + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer resultSet) {
        int recordVersion = super.writeFieldCount(resultSet);
        byte fieldCount = 0;
        int fieldCountPosition = reserveByte(resultSet);

        // accessKey is not part of the serialized form, so fieldCount stays 0 here.
        writeCountedExtras(resultSet, fieldCount, fieldCountPosition, recordVersion);
        return recordVersion + 1;
    }
}
