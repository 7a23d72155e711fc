package app.ui;

import java.nio.ByteBuffer;

/**
 * Writes the account's display name onto its profile record; null clears it.
 */
public class SetRealNameTransaction extends Transaction {

    private FileName2 realName;

    public SetRealNameTransaction(GroupRecord group, FileName2 realName) {
        super(group);
        this.realName = realName;
    }

    @Override
    protected void doExecute(final OperationContext context) {
        GroupRecord group = (GroupRecord) context.getArguments()[0];
        group.setRealName(realName);
    }

    @Override
    public short getType() {
        return 106;
    }

    public SetRealNameTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int c = super.readFieldCount(buffer);
        byte count = buffer.get();
        for (int i = 0; i < count; i++) {
            int fieldSize = BufferCodec.readUnsignedShort(buffer);
            int field = buffer.getInt();
            int base = buffer.position();
            addExtra(buffer, fieldSize, field, c);
            readExtra(buffer, base, fieldSize, field);
        }
        return c + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int c = super.writeFieldCount(buffer);
        int x = reserveByte(buffer);
        writeCountedExtras(buffer, (byte) 0, x, c);
        return c + 1;
    }
}
