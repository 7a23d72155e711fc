/*
 * Serializable record of type 334 that holds an owner Vat and two strings. Each non-null field is
 * written as a tagged, length-prefixed entry and read back by its tag. equals, hashCode and
 * toString all use the same three fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Objects;

public final class PartyRecord extends AbstractRecord2 {
    
    private Vat owner;
    private String kind;
    private String label;

    public Vat getOwner() {
        return owner;
    }

    @Override
    public short getType() {
        return 334;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = 31 * hash + Objects.hashCode(label);
        hash = 31 * hash + Objects.hashCode(kind);
        hash = 31 * hash + Objects.hashCode(owner);
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        PartyRecord that = (PartyRecord)o;

        if (!Objects.equals(label, that.label)) return false;
        if (!Objects.equals(kind, that.kind)) return false;
        return Objects.equals(owner, that.owner);
    }

    @Override
    public String toString() {
        return String.format("%s(%s, %s, %s)",
                PartyRecord.class.getSimpleName(),
                owner,
                kind,
                label);
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int result = super.readFieldCount(buffer);
        // Number of tagged entries this class wrote. Each entry is an unsigned-short size, then an
        // int tag, then the value. An unknown tag goes to addExtra, so its data is kept. readExtra
        // is called after every entry with the position where the value started.
        int count = buffer.get();
        for (int idx = 0; idx < count; ++idx) {
            int size = BufferCodec.readUnsignedShort(buffer);
            int code = buffer.getInt();
            int used = buffer.position();
            switch(code) {
                case -1413455689:
                label = BufferCodec.readChars(buffer);
                break;
                case -508582744:
                kind = BufferCodec.readChars(buffer);
                break;
                case 116521:
                owner = (Vat)deserialize(buffer);
                break;
                default:
                addExtra(buffer, size, code, result);
                break;
            }
            readExtra(buffer, used, size, code);
        }
        // Returns one more than the base class's value, which is the same value passed to addExtra
        // above and to writeCountedExtras when writing.
        ++result;
        return result;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int created = super.writeFieldCount(buffer);
        int count = 0;
        // The field count is not known until the null checks have run, so a byte is reserved here
        // and filled by writeCountedExtras at the end. A null field is left out, and when reading
        // it keeps whatever value it already had.
        int used = reserveByte(buffer);
        if (label != null) {
            count++;
            // reserveLength takes the tag and returns a mark, which patchLength uses to fill in
            // the size once the value has been written.
            int size = reserveLength(buffer, -1413455689);
            BufferCodec.putChars(label, buffer);
            patchLength(buffer, size);
        }
        if (kind != null) {
            count++;
            int size = reserveLength(buffer, -508582744);
            BufferCodec.putChars(kind, buffer);
            patchLength(buffer, size);
        }
        if (owner != null) {
            count++;
            int size = reserveLength(buffer, 116521);
            owner.toBytes(buffer);
            patchLength(buffer, size);
        }
        writeCountedExtras(buffer, (byte)count, used, created);
        ++created;
        return created;
    }
}
