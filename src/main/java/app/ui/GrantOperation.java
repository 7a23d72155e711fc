/*
 * Transaction type 195 that stores a password entry in the element found under byte 10 of a room's
 * access list. That element must be a PasswordAccess, such as the one CreateOperation adds.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GrantOperation extends Transaction {

    /**
     * The tracker key and the versioned key are kept from the constructor and passed together to
     * putPassword when the operation runs.
     */
    private ElementKey key;
    private VersionedKey access;

    public GrantOperation(Room account, ElementKey tracker, VersionedKey access) {
        // The access-list element is the only argument, so doExecute finds it at index 0.
        super(account.getSession(), account.getOwner(), account.getAccessList().getEntry((byte) 10));
        this.key = tracker;
        this.access = access;
    }

    @Override
    protected void doExecute(OperationContext context) {
        ((PasswordAccess) context.getArguments()[0]).putPassword(key, access);
    }

    @Override
    public short getType() {
        return 195;
    }

    public GrantOperation() {
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int fields = super.readFieldCount(buffer);
        byte extra = buffer.get();
        for (int i = 0; i < extra; i++) {
            int extraLength = BufferCodec.readUnsignedShort(buffer);
            int extraType = buffer.getInt();
            int start = buffer.position();
            switch (extraType) {
                default:
                    addExtra(buffer, extraLength, extraType, fields);
                    readExtra(buffer, start, extraLength, extraType);
            }
        }
        fields++;
        return fields;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int fields = super.writeFieldCount(buffer);
        byte size = 0;
        int position = reserveByte(buffer);
        writeCountedExtras(buffer, size, position, fields);
        fields++;
        return fields;
    }
}
