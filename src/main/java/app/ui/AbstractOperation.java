/*
 * Base transaction that reports itself as untracked and whose wire form adds one level of optional
 * extras after the parent's fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractOperation extends Transaction {

    public AbstractOperation(Element2... arguments) {
        super(arguments);
    }

    public AbstractOperation(SessionContext context, ElementKey owner, ElementKey[] keys) {
        super(context, owner, keys);
    }

    @Override
    protected boolean isTracked() {
        return false;
    }

    public AbstractOperation() {
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int fields = super.readFieldCount(buffer);
        // A count byte is followed, for each extra, by an unsigned-short length and an int type.
        // With only a default branch, every extra is stored through addExtra and consumed by
        // readExtra, whatever its type.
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
        // The count byte is reserved before any extra is written, and writeCountedExtras fills it
        // in. The count starts from zero.
        int position = reserveByte(buffer);
        writeCountedExtras(buffer, size, position, fields);
        fields++;
        return fields;
    }
}
