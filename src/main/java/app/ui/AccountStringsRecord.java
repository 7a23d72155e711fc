/*
 * Holds three optional strings for record type 2952 and converts them between a ByteBuffer and its
 * fields. Both directions first let RecordBase handle its own part. Each then handles a
 * field-count byte followed by one tagged, length-prefixed entry per field. Reading dispatches on
 * the tag, so it accepts the entries in any order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccountStringsRecord extends RecordBase {
    private String email;
    private String token;
    private String username;

    @Override
    public short getType() {
        return 2952;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        // The base reader's result plus one is returned. The base value itself (offset - 1) is
        // what unknown entries are filed under. Example: if the base returns 4, this returns 5 and
        // addExtra receives 4.
        int offset = super.readFieldCount(buf) + 1;

        int fieldcount = buf.get();
        for (int i = 0; i < fieldcount; i++) {
            // Each entry begins with an unsigned 16-bit length and a 32-bit tag. The position
            // right after the tag marks where the value starts.
            int len = BufferCodec.readUnsignedShort(buf);
            int tag = buf.getInt();
            int position = buf.position();
            switch (tag) {
                case -1209600911:
                    username = BufferCodec.readChars(buf);
                    break;
                case 1585672629:
                    email = BufferCodec.readChars(buf);
                    break;
                case 2080212778:
                    token = BufferCodec.readChars(buf);
                    break;
                default:
                    // Tags not listed above are passed to addExtra with their declared length
                    // rather than ignored.
                    addExtra(buf, len, tag, offset - 1);
            }
            // Runs for every entry, known or unknown, and receives the value's start position and
            // declared length.
            readExtra(buf, position, len, tag);
        }
        return offset;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int index = super.writeFieldCount(buf) + 1;
        byte fieldcount = 0;

        // A byte is reserved for the count and its position is kept, because the count is only
        // known once the optional fields have been written.
        int countPos = reserveByte(buf);
        int pos;
        // A null string is neither written nor counted, so the count here is 0 to 3. When read
        // back, that field keeps whatever value it already had.
        if (username != null) {
            fieldcount++;
            // reserveLength receives the tag and returns a position that patchLength uses after
            // the value is written. This means the length never has to be computed in advance.
            pos = reserveLength(buf, -1209600911);
            BufferCodec.putChars(username, buf);
            patchLength(buf, pos);
        }

        if (email != null) {
            fieldcount++;
            pos = reserveLength(buf, 1585672629);
            BufferCodec.putChars(email, buf);
            patchLength(buf, pos);
        }
        if (token != null) {
            fieldcount++;
            pos = reserveLength(buf, 2080212778);
            BufferCodec.putChars(token, buf);
            patchLength(buf, pos);
        }
        // The actual count and the reserved count position go to writeCountedExtras, together with
        // the base writer's value.
        writeCountedExtras(buf, fieldcount, countPos, index - 1);
        return index;
    }
}
