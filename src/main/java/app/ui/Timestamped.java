/*
 * Record pairing a long timestamp with an int count. Both are stored as tagged entries after the
 * superclass fields. toString prints the timestamp through Formatter as a full date-time.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Result holding a timestamp together with a count of updates found.
 * 
 */
public class Timestamped extends AbstractRecord2 {

    private long timestamp;
    private int count;

    @Override
    public short getType() {
        return 339;
    }

    @Override
    public String toString() {
        return Timestamped.class.getSimpleName() + "(" + Formatter.formatFullDateTime(timestamp) + ", " + count + ")";
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // Superclass fields come first. The returned count is one higher than the superclass's.
        int counted = super.readFieldCount(buffer);
        // Fields whose tags are absent from the buffer keep their default of zero.
        byte extraCount = buffer.get();
        for (int i = 0; i < extraCount; ++i) {
            int len = BufferCodec.readUnsignedShort(buffer);
            int tag = buffer.getInt();
            int anchor = buffer.position();
            // Tags are matched by value, so entries may arrive in any order. Other tags go to
            // addExtra.
            switch (tag) {
            case 550418516:
                timestamp = BufferCodec.readLong(buffer);
                break;
            case -911393038:
                count = BufferCodec.readIntAlt(buffer);
                break;
            default:
                addExtra(buffer, len, tag, counted);
                break;
            }
            readExtra(buffer, anchor, len, tag);
        }
        return counted + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int counted = super.writeFieldCount(buffer);
        int pos = reserveByte(buffer);
        byte masterAccesses = 0;
        int anchor;
        // Both values are primitives and always written, so masterAccesses reaches 2 before
        // writeCountedExtras stores it.
        ++masterAccesses;
        anchor = reserveLength(buffer, -911393038);
        BufferCodec.putInt(count, buffer);
        patchLength(buffer, anchor);
        ++masterAccesses;
        anchor = reserveLength(buffer, 550418516);
        BufferCodec.putLong(timestamp, buffer);
        patchLength(buffer, anchor);
        writeCountedExtras(buffer, masterAccesses, pos, counted);
        return counted + 1;
    }

}
