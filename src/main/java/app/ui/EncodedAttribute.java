/*
 * Serializable record pairing an ElementKey with an optional second ElementKey as its value,
 * reported as type 6521. Each present field is written as a tagged, length-prefixed entry behind a
 * one-byte entry count. readFieldCount walks those entries by tag and hands unknown tags to
 * addExtra. Both the read and write paths add one to the parent's field count, so this class
 * contributes exactly one level.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EncodedAttribute extends AbstractRecord2{

    private ElementKey key;
    private ElementKey value;

    public EncodedAttribute(ElementKey key) {
        this.key = key;
        this.value = null;
    }

    public EncodedAttribute(ElementKey key, ElementKey value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Only the key is hashed, so records that differ only in value still share a hash code, which
     * stays consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final EncodedAttribute other = (EncodedAttribute) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        // A missing value matches only another missing value; two present values must be equal.
        if (value == null) {
            return other.value == null;
        }
        return value.equals(other.value);
    }

    @Override
    public short getType() {
        return 6521;
    }

    @Override
    public int readFieldCount(ByteBuffer input) {
        int fieldCount = super.readFieldCount(input);
        // The entry count is one signed byte; a negative value makes the loop run zero times.
        byte tmpArrayLength = input.get();

        for (int i = 0; i < tmpArrayLength; i++) {
            int length = BufferCodec.readUnsignedShort(input);
            int tag = input.getInt();
            // The body's start position is taken before decoding and passed with its declared
            // length to readExtra after the switch, whichever branch ran.
            int start = input.position();

            // The tag alone decides which field the body fills. A field whose tag never appears
            // keeps the value it had before reading, which is null after the no-argument
            // constructor.
            switch (tag) {
            case -906279820:
                this.value = ElementKey.readKey(input);
                break;
            case 3343801:
                this.key = ElementKey.readKey(input);
                break;
            default:
                addExtra(input, length, tag, fieldCount);
                break;
            }
            readExtra(input, start, length, tag);
        }
        return fieldCount + 1;
    }

    public EncodedAttribute() {
    }

    @Override
    public int writeFieldCount(ByteBuffer output) {
        int fieldCount = super.writeFieldCount(output);
        byte tmpArrayLength = 0;
        // A byte is reserved for the entry count because the count is known only after the
        // optional fields are written. Its position is passed on to writeCountedExtras.
        int pos = reserveByte(output);
        // A null key or value is left out entirely rather than written as empty, so on read that
        // field stays unset.
        if (key != null) {
            tmpArrayLength++;
            // The length prefix is reserved before the key is written and patched afterwards,
            // since the encoded size is known only once toBytes returns.
            int fieldPos = reserveLength(output, 3343801);
            key.toBytes(output);
            patchLength(output, fieldPos);
        }
        if (value != null) {
            tmpArrayLength++;
            int fieldPos = reserveLength(output, -906279820);
            value.toBytes(output);
            patchLength(output, fieldPos);
        }
        writeCountedExtras(output, tmpArrayLength, pos, fieldCount);
        return fieldCount + 1;
    }
}
