/*
 * Holds three ints for record type 2917 and converts them to and from tagged, length-prefixed
 * entries after the base record's own part. The fields are package-private, so other classes in
 * app.ui can set them directly before writing.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IntTripleRecord extends RecordBase {
    int first;
    int second;
    int third;

    @Override
    public short getType() {
        return 2917;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        // Returns the base result plus one, and hands that base result to addExtra for unknown
        // tags; a base value of 2 gives 3 here.
        int offset = super.readFieldCount(buf) + 1;

        int fieldcount = buf.get();
        for (int i = 0; i < fieldcount; i++) {
            int len = BufferCodec.readUnsignedShort(buf);
            int tag = buf.getInt();
            // Each entry is a 16-bit length, a 32-bit tag and then the value, whose start position
            // is kept for readExtra.
            int position = buf.position();
            switch (tag) {
                case 881603830:
                    second = BufferCodec.readIntAlt(buf);
                    break;
                case -189540954:
                    third = BufferCodec.readIntAlt(buf);
                    break;
                case -1734006794:
                    first = BufferCodec.readIntAlt(buf);
                    break;
                default:
                    // Unknown tags are passed to addExtra instead of being dropped.
                    addExtra(buf, len, tag, offset - 1);
            }
            readExtra(buf, position, len, tag);
        }
        return offset;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int index = super.writeFieldCount(buf) + 1;
        byte fieldcount = 0;

        // The count byte is reserved first and filled in by writeCountedExtras once all fields are
        // written.
        int countPos = reserveByte(buf);
        int pos;

        // Ints are always written, so the count is always 3. The write order (third, second,
        // first) does not matter to the reader, which dispatches on the tag.
        fieldcount++;
        pos = reserveLength(buf, -189540954);
        BufferCodec.putInt(third, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, 881603830);
        BufferCodec.putInt(second, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, -1734006794);
        BufferCodec.putInt(first, buf);
        patchLength(buf, pos);

        writeCountedExtras(buf, fieldcount, countPos, index - 1);
        return index;
    }
}
