/*
 * Record type 1708 with no fields of its own. Reading still consumes its one-byte count and passes
 * every tagged value to addExtra, and writing emits a zero count, so its layout matches the other
 * record levels.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EmptyMessage extends AbstractRecord2 {
    @Override
    public short getType() {
        return (short) 1708;
    }

    @Override
    public int readFieldCount(ByteBuffer input) {
        int fieldCount = super.readFieldCount(input);
        byte extraCount = input.get();
        for (int i = 0; i < extraCount; i++) {
            int valueLength = BufferCodec.readUnsignedShort(input);
            int fieldKey = input.getInt();
            int savePos = input.position();
            switch (fieldKey) {
                default:
                    addExtra(input,valueLength,fieldKey,fieldCount);
                    break;
            }
            readExtra(input,savePos,valueLength,fieldKey);
        }
        return fieldCount+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer output) {
        int fieldCount = super.writeFieldCount(output);
        int headerPos = reserveByte(output);
        int fieldSet = 0;
        // The zero count still writes this level's count byte, which readFieldCount reads back.
        writeCountedExtras(output,(byte) fieldSet,headerPos, fieldCount);
        return fieldCount+1;
    }
}
