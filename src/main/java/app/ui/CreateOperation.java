/*
 * Transaction type 193 that adds a new PasswordAccess element to a room's access list and reports
 * it to the context as created. Its wire format adds an extras level in the same way
 * AbstractOperation does.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CreateOperation extends Transaction {

    /**
     * The room is the only argument, so doExecute reads it back as argument 0.
     */
    public CreateOperation(Room account) {
        super(account);
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        Room account = (Room) context.getArguments()[0];
        // When the access list already reports byte 10, the operation ends silently without adding
        // anything.
        if (account.getAccessList().hasByte((byte) 10)) {
            throw new SilentAbortException();
        }
        PasswordAccess access = new PasswordAccess(account);
        account.getAccessList().addEntry(access.getEntry());
        context.addCreated(access);
    }

    @Override
    public short getType() {
        return 193;
    }

    public CreateOperation() {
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
