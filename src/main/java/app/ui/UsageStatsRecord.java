/*
 * Carries three int counters and three long amounts as record type 2967. Reading decodes tagged,
 * length-prefixed entries in any order and passes unknown tags to addExtra. Writing emits all six
 * values after the base record's part. toString runs the longs through Formatter.formatSize and
 * prints the ints as they are.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UsageStatsRecord extends RecordBase {
    private int users;
    private int pro;
    private int trial;
    private long total;
    private long used;
    private long earned;

    @Override
    public short getType() {
        return 2967;
    }

    /**
     * Produces one line of name = value pairs. Only total, used and earned are formatted as sizes.
     */
    @Override
    public String toString() {
        return "users = " + users + ", pro = " + pro + ", trial = " + trial
                + ", total = " + Formatter.formatSize(total) + ", used = " + Formatter.formatSize(used)
                + ", earned = " + Formatter.formatSize(earned);
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        // Returns the base reader's result plus one. Unknown tags are filed under the base result,
        // so a base of 1 returns 2 and addExtra receives 1.
        int offset = super.readFieldCount(buf) + 1;

        int fieldcount = buf.get();
        for (int i = 0; i < fieldcount; i++) {
            // Each entry starts with an unsigned 16-bit length and a 32-bit tag; the position
            // after them is where the value starts.
            int len = BufferCodec.readUnsignedShort(buf);
            int tag = buf.getInt();
            int position = buf.position();
            // The tag alone selects the field, so entries may arrive in any order. Writing uses
            // the order earned, pro, total, trial, used, users.
            switch (tag) {
                case -1310336393:
                    earned = BufferCodec.readLong(buf);
                    break;
                case 111277:
                    pro = BufferCodec.readIntAlt(buf);
                    break;
                case 3599293:
                    used = BufferCodec.readLong(buf);
                    break;
                case 110549828:
                    total = BufferCodec.readLong(buf);
                    break;
                case 110628630:
                    trial = BufferCodec.readIntAlt(buf);
                    break;
                case 111578632:
                    users = BufferCodec.readIntAlt(buf);
                    break;
                default:
                    // Any tag not listed above is handed to addExtra with its declared length.
                    addExtra(buf, len, tag, offset - 1);
            }
            // Called for every entry with the value's start position and declared length.
            readExtra(buf, position, len, tag);
        }
        return offset;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int index = super.writeFieldCount(buf) + 1;
        byte fieldcount = 0;

        // Reserves the count byte before the entries, to be filled in by writeCountedExtras.
        int countPos = reserveByte(buf);
        int pos;

        // Every value is a primitive and always written, so the count is always 6.
        fieldcount++;
        pos = reserveLength(buf, -1310336393);
        BufferCodec.putLong(earned, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, 111277);
        BufferCodec.putInt(pro, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, 110549828);
        BufferCodec.putLong(total, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, 110628630);
        BufferCodec.putInt(trial, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, 3599293);
        BufferCodec.putLong(used, buf);
        patchLength(buf, pos);

        fieldcount++;
        pos = reserveLength(buf, 111578632);
        BufferCodec.putInt(users, buf);
        patchLength(buf, pos);

        // Passes the count, its reserved position and the base value (index - 1) to
        // writeCountedExtras.
        writeCountedExtras(buf, fieldcount, countPos, index - 1);
        return index;
    }
}
