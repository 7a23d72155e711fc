/*
 * Carries a long, a byte and a boolean as record type 2927, on top of whatever FlaggedMessage
 * stores. The no-argument constructor leaves the fields at their defaults for decoding. The
 * three-argument one sets them and passes true to FlaggedMessage. getWeight reports a fixed 0.1
 * for every instance.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LongByteFlagRecord extends FlaggedMessage {
    private long timestamp;
    private byte level;
    private boolean enabled2;

    @Override
    public double getWeight() {
        return .1;
    }

    @Override
    public short getType() {
        return 2927;
    }

    /**
     * Used before readFieldCount: all fields start at zero or false and are filled from the
     * buffer.
     */
    public LongByteFlagRecord() {
    }

    public LongByteFlagRecord(long timestamp, byte level, boolean enabled2) {
        // The full constructor always passes true to FlaggedMessage, whereas the no-argument one
        // relies on its default constructor.
        super(true);
        this.timestamp = timestamp;
        this.level = level;
        this.enabled2 = enabled2;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        // Returns the base result plus one, and gives addExtra the base result for any unknown
        // tag.
        int offset = super.readFieldCount(buf) + 1;

        int fieldcount = buf.get();
        for (int i = 0; i < fieldcount; i++) {
            // Each entry has an unsigned 16-bit length, then a 32-bit tag, then the value.
            int len = BufferCodec.readUnsignedShort(buf);
            int tag = buf.getInt();
            int position = buf.position();
            // The tag alone selects the field, so the reader accepts any entry order. The tag for
            // timestamp is the same number LicenseRecord uses for its timestamp.
            switch (tag) {
                case 1345708131:
                    enabled2 = BufferCodec.readBoolean(buf);
                    break;
                case 109264468:
                    level = BufferCodec.readByte(buf);
                    break;
                case 3599307:
                    timestamp = BufferCodec.readLong(buf);
                    break;
                default:
                    // Unrecognised tags go to addExtra rather than being skipped here.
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

        // The count position is reserved and later filled in by writeCountedExtras.
        int countPos = reserveByte(buf);
        int pos;

        // All three values are primitives and always written, so the count is always 3.
        fieldcount++;
        pos = reserveLength(buf, 1345708131);
        BufferCodec.putBoolean(enabled2, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, 109264468);
        BufferCodec.putByte(level, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, 3599307);
        BufferCodec.putLong(timestamp, buf);
        patchLength(buf, pos);

        writeCountedExtras(buf, fieldcount, countPos, index - 1);
        return index;
    }
}
