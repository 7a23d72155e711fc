package app.ui;

import java.nio.ByteBuffer;

/**
 * Three optional strings; the label tag matches StringIntIntRecord's, but tags are scoped per
 * record type.
 */
public class ContactStringsRecord extends RecordBase {
    private String label;
    private String street;
    private String city;

    @Override
    public short getType() {
        return 2926;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int offset = super.readFieldCount(buf) + 1;

        // Count is a signed byte read before the entries.
        int fieldcount = buf.get();
        for (int i = 0; i < fieldcount; i++) {
            int len = BufferCodec.readUnsignedShort(buf);
            int tag = buf.getInt();
            int position = buf.position();
            switch (tag) {
                case -1825908451:
                    street = BufferCodec.readChars(buf);
                    break;
                case 329552226:
                    city = BufferCodec.readChars(buf);
                    break;
                case -172367055:
                    label = BufferCodec.readChars(buf);
                    break;
                default:
                    // Unrecognised tags are preserved as extras for rewriting.
                    addExtra(buf, len, tag, offset - 1);
            }
            // Runs for every field using the offset recorded before the value.
            readExtra(buf, position, len, tag);
        }
        return offset;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int index = super.writeFieldCount(buf) + 1;
        byte fieldcount = 0;

        // Placeholder for the count, which can be zero when all strings are null.
        int countPos = reserveByte(buf);
        int pos;
        // The count is incremented only when the string is written, keeping it equal to the
        // entries present.
        if (city != null) {
            fieldcount++;
            pos = reserveLength(buf, 329552226);
            BufferCodec.putChars(city, buf);
            patchLength(buf, pos);
        }
        if (label != null) {
            fieldcount++;
            pos = reserveLength(buf, -172367055);
            BufferCodec.putChars(label, buf);
            patchLength(buf, pos);
        }
        if (street != null) {
            fieldcount++;
            pos = reserveLength(buf, -1825908451);
            BufferCodec.putChars(street, buf);
            patchLength(buf, pos);
        }
        writeCountedExtras(buf, fieldcount, countPos, index - 1);
        return index;
    }
}
