/*
 * Serializes a record as a tagged field list: an element key, several long amounts and times, two
 * byte codes, two texts and an attachment. Reading takes a count byte and then that many entries,
 * each made of a size, an integer tag and a payload. It dispatches on the tag and passes unknown
 * tags to addExtra. Writing reserves the count byte and writes each field behind a length that is
 * filled in once the field is done. It then writes the final count and any extras. Each direction
 * first lets the superclass handle its own level and returns that level count plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * EG wrapper
 */
public class EgRecord
    extends AbstractRecord2 {

    /**
     * Constructor
     *
     */
    public EgRecord() {
    }

    private ElementKey ownEg;
    private long balance = 0;
    private byte kind = 0;
    private long timestamp = 0;
    /**
     * Starts at a fixed nonzero value rather than zero, so a record read without this tag keeps
     * that value instead of 0.
     */
    private long deadline = 1310623503706L;
    private String description;
    private long ownerId;
    private String title;
    private Identifier attachment;
    private long amount = 0;
    private long limit = 0;
    private byte state = 0;

    @Override
    public short getType() {
        return 340;
    }

    @Override
    public int readFieldCount(java.nio.ByteBuffer buf) {
        int previousCount = super.readFieldCount(buf);
        // The count is a single byte read with get(), matching the one byte reserved by
        // reserveByte in writeFieldCount.
        int k = buf.get();
        for (int i = 0; i < k; i++) {
            // Each entry header is an unsigned 16-bit size followed by a 4-byte tag.
            int fieldSize = BufferCodec.readUnsignedShort(buf);
            Integer fqn = buf.getInt();
            // Marks where the payload begins, so readExtra gets the payload start together with
            // its declared size.
            int start = buf.position();
            switch (fqn) {

                // Tags are fixed integers that must match the constants used in writeFieldCount,
                // or a written field would reach the default branch when read back.
                case -147152236:
                    ownEg = ElementKey.readKey(buf);
                    break;
                case -1130721959:
                    balance = BufferCodec.readLong(buf);
                    break;
                case -229073417:
                    kind = BufferCodec.readByte(buf);
                    break;
                case 1405837656:
                    timestamp = BufferCodec.readLong(buf);
                    break;
                case 1995610739:
                    deadline = BufferCodec.readLong(buf);
                    break;
                case 1925415425:
                    description = BufferCodec.readChars(buf);
                    break;
                case -710299492:
                    ownerId = BufferCodec.readLong(buf);
                    break;
                case 705941426:
                    title = BufferCodec.readChars(buf);
                    break;
                case 62086728:
                    // The attachment is read through the generic deserializer and cast, so a
                    // payload of another record type throws ClassCastException.
                    attachment = (Identifier) AbstractRecord2.deserialize(buf);
                    break;
                case -1055196499:
                    amount = BufferCodec.readLong(buf);
                    break;
                case -2135027533:
                    limit = BufferCodec.readLong(buf);
                    break;
                case -1111337126:
                    state = BufferCodec.readByte(buf);
                    break;
                default:
                    // Unknown tags are not parsed here; they go to addExtra along with this
                    // level's number previousCount.
                    addExtra(buf, fieldSize, fqn, previousCount);
                    break;
            }
            // Runs after every entry, known tag or not.
            readExtra(buf, start, fieldSize, fqn);
        }
        return previousCount + 1;
    }

    @Override
    public int writeFieldCount(java.nio.ByteBuffer buf) {
        int previousCount = super.writeFieldCount(buf);
        byte k = 0;
        // The count is known only after all fields are written, so one byte is reserved now and
        // its position is handed to writeCountedExtras at the end.
        int catalog = reserveByte(buf);
        // Primitive fields are always written and counted, while reference fields are written only
        // when non-null. Example: with title and description set and attachment and ownEg null, k
        // ends at 8 + 2 = 10.
        k++;
        // reserveLength writes the tag and holds room for the size, and patchLength fills in the
        // size afterwards. Each put must sit between such a pair.
        int field_ownerId = reserveLength(buf, -710299492);
        BufferCodec.putLong(ownerId, buf);
        patchLength(buf, field_ownerId);
        if (title != null) {
            k++;
            int field_title = reserveLength(buf, 705941426);
            BufferCodec.putChars(title, buf);
            patchLength(buf, field_title);
        }
        // The write order differs from the switch order in readFieldCount; that is harmless
        // because the reader matches fields by tag, not by position.
        k++;
        int field_state = reserveLength(buf, -1111337126);
        BufferCodec.putByte(state, buf);
        patchLength(buf, field_state);
        k++;
        int field_limit = reserveLength(buf, -2135027533);
        BufferCodec.putLong(limit, buf);
        patchLength(buf, field_limit);
        k++;
        int field_amount = reserveLength(buf, -1055196499);
        BufferCodec.putLong(amount, buf);
        patchLength(buf, field_amount);
        k++;
        int field_balance = reserveLength(buf, -1130721959);
        BufferCodec.putLong(balance, buf);
        patchLength(buf, field_balance);
        k++;
        int field_deadline = reserveLength(buf, 1995610739);
        BufferCodec.putLong(deadline, buf);
        patchLength(buf, field_deadline);
        if (description != null) {
            k++;
            int field_description = reserveLength(buf, 1925415425);
            BufferCodec.putChars(description, buf);
            patchLength(buf, field_description);
        }
        k++;
        int field_timestamp = reserveLength(buf, 1405837656);
        BufferCodec.putLong(timestamp, buf);
        patchLength(buf, field_timestamp);
        if (attachment != null) {
            k++;
            int field_attachment = reserveLength(buf, 62086728);
            attachment.toBytes(buf);
            patchLength(buf, field_attachment);
        }
        k++;
        int field_kind = reserveLength(buf, -229073417);
        BufferCodec.putByte(kind, buf);
        patchLength(buf, field_kind);
        if (ownEg != null) {
            k++;
            int field = reserveLength(buf, -147152236);
            ownEg.toBytes(buf);
            patchLength(buf, field);
        }

        writeCountedExtras(buf, k, catalog, previousCount);
        return previousCount + 1;
    }
}
