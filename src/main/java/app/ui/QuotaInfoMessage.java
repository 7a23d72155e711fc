/*
 * Reads and writes three long values and three strings as a keyed field list that follows the
 * FlaggedMessage parent's data in a ByteBuffer. Both directions call the parent first. Reading
 * dispatches by key, in any order. Writing emits usedBytes, totalBytes and lastCheckedTime
 * unconditionally, and label, planName and planId only when they are non-null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class QuotaInfoMessage extends FlaggedMessage {
    private String label;
    /**
     * The longs have no absent state: they are always written, as 0 unless set, and a read only
     * replaces those whose keys appear.
     */
    private long usedBytes;
    private long totalBytes;
    private long lastCheckedTime;
    private String planName;
    private String planId;

    @Override
    public short getType() {
        return 2982;
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int base = super.readFieldCount(buffer);
        byte count = buffer.get();

        for(int index = 0; index < count; ++index) {
            int size = BufferCodec.readUnsignedShort(buffer);
            int key = buffer.getInt();
            int valueStart = buffer.position();
            switch(key) {
                case -2021876875:
                    this.planId = BufferCodec.readChars(buffer);
                    break;
                case -1569849953:
                    this.planName = BufferCodec.readChars(buffer);
                    break;
                case 503100427:
                    this.lastCheckedTime = BufferCodec.readLong(buffer);
                    break;
                case 1109191185:
                    this.label = BufferCodec.readChars(buffer);
                    break;
                case 1195948236:
                    this.usedBytes = BufferCodec.readLong(buffer);
                    break;
                case 1195948237:
                    this.totalBytes = BufferCodec.readLong(buffer);
                    break;
                default:
                    this.readUnknownField(buffer, size, key, base);
            }

            this.skipToFieldEnd(buffer, valueStart, size, key);
        }

        return base + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int base = super.writeFieldCount(buffer);
        // The count passes through several locals. It is 1 after usedBytes and 2 after totalBytes,
        // plus one for a label; lastCheckedTime adds one more into fieldCount, and the plan
        // strings add to that. Example: with only planName set, the count goes 1, 2, 2, 3, 4.
        byte start = 0;
        int lengthPos = this.beginFieldList(buffer);
        byte fieldCount = (byte)(start + 1);
        int mark = this.beginField(buffer, 1195948236);
        BufferCodec.putLong(this.usedBytes, buffer);
        this.endField(buffer, mark);
        byte nextCount = (byte)(fieldCount + 1);
        mark = this.beginField(buffer, 1195948237);
        BufferCodec.putLong(this.totalBytes, buffer);
        this.endField(buffer, mark);
        if (this.label != null) {
            ++nextCount;
            mark = this.beginField(buffer, 1109191185);
            BufferCodec.putChars(this.label, buffer);
            this.endField(buffer, mark);
        }

        fieldCount = (byte)(nextCount + 1);
        mark = this.beginField(buffer, 503100427);
        BufferCodec.putLong(this.lastCheckedTime, buffer);
        this.endField(buffer, mark);
        if (this.planName != null) {
            ++fieldCount;
            mark = this.beginField(buffer, -1569849953);
            BufferCodec.putChars(this.planName, buffer);
            this.endField(buffer, mark);
        }

        if (this.planId != null) {
            ++fieldCount;
            mark = this.beginField(buffer, -2021876875);
            BufferCodec.putChars(this.planId, buffer);
            this.endField(buffer, mark);
        }

        // The total runs from 3 to 6 and must match the number of beginField calls above.
        this.endFieldList(buffer, fieldCount, lengthPos, base);
        return base + 1;
    }
}
