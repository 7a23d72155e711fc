/*
 * Holds an optional string and two ints as record type 2924. It converts them to and from tagged,
 * length-prefixed entries after the base record's part. The label tag is the same number
 * ContactStringsRecord uses for its label. The ints are always written, so the field count is 2 or
 * 3.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StringIntIntRecord extends RecordBase {
    private String label;
    private int firstCount;
    private int secondCount;

    @Override
    public short getType() {
        return 2924;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        // Returns the base result plus one, and passes the unchanged base result to addExtra for
        // tags it does not know.
        int offset = super.readFieldCount(buf) + 1;

        int fieldcount = buf.get();
        for (int i = 0; i < fieldcount; i++) {
            // Reads the entry's unsigned 16-bit length and 32-bit tag, and keeps the value's start
            // position for readExtra.
            int len = BufferCodec.readUnsignedShort(buf);
            int tag = buf.getInt();
            int position = buf.position();
            switch (tag) {
                case -172367055:
                    label = BufferCodec.readChars(buf);
                    break;
                case 1080393667:
                    secondCount = BufferCodec.readIntAlt(buf);
                    break;
                case -1846480678:
                    firstCount = BufferCodec.readIntAlt(buf);
                    break;
                default:
                    // Unknown tags are passed to addExtra together with their length.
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

        // The count byte is reserved first, because whether the label is written is only known
        // below.
        int countPos = reserveByte(buf);
        int pos;

        // secondCount and firstCount are always written, but the label only when non-null.
        // Example: a null label gives a count of 2.
        fieldcount++;
        pos = reserveLength(buf, 1080393667);
        BufferCodec.putInt(secondCount, buf);
        patchLength(buf, pos);
        if (label != null) {
            fieldcount++;
            pos = reserveLength(buf, -172367055);
            BufferCodec.putChars(label, buf);
            patchLength(buf, pos);
        }

        fieldcount++;
        pos = reserveLength(buf, -1846480678);
        BufferCodec.putInt(firstCount, buf);
        patchLength(buf, pos);
        // Hands the actual count and its reserved position to writeCountedExtras along with the
        // base value.
        writeCountedExtras(buf, fieldcount, countPos, index - 1);
        return index;
    }
}
