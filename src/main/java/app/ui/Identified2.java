/*
 * Record type holding a single string id, serialized as a tagged field list after the superclass's
 * own fields. Reading walks a count byte followed by fields, each prefixed by an unsigned-short
 * length and an int code. The id code is decoded, and any other code is passed to addExtra.
 * Writing reserves the count byte and emits id only when it is non-null. writeCountedExtras then
 * receives the count and the reserved position.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Identified2 extends AbstractRecord2 {

    private String id;

    public String getId() {
        return id;
    };

    @Override
    public String toString() {
        return String.format("%s(%s)", Identified2.class.getSimpleName(), id);
    }

    @Override
    public short getType() {
        return 335;
    }

    @Override
    public int hashCode() {
        // Hash and equality depend only on id, so two records with null ids are equal and hash to
        // 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Identified2 other = (Identified2) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int sup= super.readFieldCount(buf);

        int fields= (int)buf.get();

        for (int n= 0; n< fields; n++) {
            int length= BufferCodec.readUnsignedShort(buf);

            int _code= buf.getInt();

            int start= buf.position();

            switch (_code) {
            case 3355:
                id= BufferCodec.readChars(buf);
                break;

            default:
                addExtra(buf, length, _code, sup);
            }

            // Called for every field, known or not, with the field's start position and declared
            // length.
            readExtra(buf, start, length, _code);
        }

        // Returns one more than the superclass's level count, matching writeFieldCount.
        return sup+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int sup= super.writeFieldCount(buf);

        byte fields= 0;
        // Position of the placeholder byte for the field count, which is only known after optional
        // fields are written.
        int save= reserveByte(buf);

        if (id!= null) {
            fields++;
            // Writes the field code with a length placeholder that patchLength fills in once the
            // chars are written.
            int of= reserveLength(buf, 3355);
            BufferCodec.putChars(id, buf);
            patchLength(buf, of);
        }

        writeCountedExtras(buf, fields, save, sup);

        return sup+1;
    }
}
