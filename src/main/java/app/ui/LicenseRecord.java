/*
 * Holds a license-like record (type 2945) made of three longs and four optional strings. It
 * converts these to and from tagged, length-prefixed entries after the base record's own part.
 * Reading accepts the entries in any order and passes unknown tags on to addExtra. Writing always
 * emits the longs and emits the strings only when they are non-null. toString shows balance
 * through Formatter.formatSize and every other value as it is.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LicenseRecord extends RecordBase {
    private long balance;
    private long timestamp;
    private long expiry;
    private String plan;
    private String region;
    private String owner;
    private String country;

    @Override
    public short getType() {
        return 2945;
    }

    @Override
    public String toString() {
        return String.format("%s(%s, %s, %s%s, %s, %s, %s)", LicenseRecord.class.getSimpleName(), Formatter.formatSize(balance), timestamp, expiry, plan, region, owner, country);
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        // Returns the base reader's value plus one, and passes the unchanged base value to
        // addExtra for unrecognised tags.
        int offset = super.readFieldCount(buf) + 1;

        int fieldcount = buf.get();
        for (int i = 0; i < fieldcount; i++) {
            // Reads the unsigned 16-bit length and the 32-bit tag, and records where the value
            // begins.
            int len = BufferCodec.readUnsignedShort(buf);
            int tag = buf.getInt();
            int position = buf.position();
            switch (tag) {
                case 575402001:
                    plan = BufferCodec.readChars(buf);
                    break;
                case -1884274053:
                    balance = BufferCodec.readLong(buf);
                    break;
                case -799713412:
                    owner = BufferCodec.readChars(buf);
                    break;
                case 957831062:
                    country = BufferCodec.readChars(buf);
                    break;
                case 3599307:
                    timestamp = BufferCodec.readLong(buf);
                    break;
                case 50511102:
                    region = BufferCodec.readChars(buf);
                    break;
                case 94546891:
                    expiry = BufferCodec.readLong(buf);
                    break;
                default:
                    // Unknown tags are passed to addExtra with their declared length.
                    addExtra(buf, len, tag, offset - 1);
            }
            // Called for every entry with the value's start position and declared length, whether
            // or not the tag was recognised.
            readExtra(buf, position, len, tag);
        }
        return offset;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int index = super.writeFieldCount(buf) + 1;
        byte fieldcount = 0;

        // The count is reserved as a single byte and filled in later, because it depends on how
        // many strings are present.
        int countPos = reserveByte(buf);
        int pos;
        // Null strings are skipped and not counted, so the count ranges from 3 to 7. With every
        // string null it is 3: expiry, balance and timestamp.
        if (region != null) {
            fieldcount++;
            pos = reserveLength(buf, 50511102);
            BufferCodec.putChars(region, buf);
            patchLength(buf, pos);
        }

        fieldcount++;
        // Like every entry, expiry gets its length through reserveLength before the value and
        // patchLength after it.
        pos = reserveLength(buf, 94546891);
        BufferCodec.putLong(expiry, buf);
        patchLength(buf, pos);
        if (country != null) {
            fieldcount++;
            pos = reserveLength(buf, 957831062);
            BufferCodec.putChars(country, buf);
            patchLength(buf, pos);
        }

        if (plan != null) {
            fieldcount++;
            pos = reserveLength(buf, 575402001);
            BufferCodec.putChars(plan, buf);
            patchLength(buf, pos);
        }
        if (owner != null) {
            fieldcount++;
            pos = reserveLength(buf, -799713412);
            BufferCodec.putChars(owner, buf);
            patchLength(buf, pos);
        }

        fieldcount++;
        pos = reserveLength(buf, -1884274053);
        BufferCodec.putLong(balance, buf);
        patchLength(buf, pos);
        fieldcount++;
        pos = reserveLength(buf, 3599307);
        BufferCodec.putLong(timestamp, buf);
        patchLength(buf, pos);
        // Passes the final count, the reserved position and the base value (index - 1) to
        // writeCountedExtras.
        writeCountedExtras(buf, fieldcount, countPos, index - 1);
        return index;
    }
}
