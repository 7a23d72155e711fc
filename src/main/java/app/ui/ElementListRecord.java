/*
 * Record holding a list of element keys, kept as one optional tagged field after the parent's
 * fields. Reading walks a count-prefixed run of tagged fields. The known tag rebuilds the key
 * array from a packed length and that many keys; any other tag goes to addExtra. Every field is
 * then closed by readExtra from its start mark. Writing reserves the count byte and emits the key
 * field only when the array exists, then hands the total to writeCountedExtras.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class ElementListRecord extends AbstractRecord2 {
    private ElementKey[] elements;

    /**
     * A null array starts as a one-element array. Otherwise a new array one slot longer is passed
     * to ArrayUtil.append with the key, so each add allocates anew.
     */
    public void add(ElementKey elementKey) {
        if (this.elements == null) {
            this.elements = new ElementKey[1];
            this.elements[0] = elementKey;
        } else {
            this.elements = ArrayUtil.append(this.elements, elementKey, new ElementKey[this.elements.length + 1]);
        }

    }

    /**
     * Before any add, the array passed here is null.
     */
    public boolean contains(ElementKey elementKey) {
        return ArrayUtil.contains(this.elements, elementKey);
    }

    @Override
    public short getType() {
        return 2506;
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // The value returned by the parent is returned plus one, matching writeFieldCount.
        int level = super.readFieldCount(buffer);
        // The field count is a single signed byte.
        byte count = buffer.get();
        for(int i = 0; i < count; ++i) {
            int flags = BufferCodec.readUnsignedShort(buffer);
            int tag = buffer.getInt();
            int mark = buffer.position();
            switch(tag) {
                // tagged field holding the element keys
                case -1450320544:
                    int length = BufferCodec.readPackedInt(buffer);
                    // A negative length, or one larger than the bytes left, throws before the
                    // array is allocated.
                    if (length < 0 || length > buffer.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    this.elements = new ElementKey[length];

                    ElementKey key;
                    for(int index = 0; index < length; this.elements[index++] = key) {
                        key = ElementKey.readKey(buffer);
                    }
                    break;
                default:
                    this.addExtra(buffer, flags, tag, level);
                    break;
            }
            // Runs for every field, known or unknown, with the position where its body began.
            this.readExtra(buffer, mark, flags, tag);
        }

        return level + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int count = super.writeFieldCount(buffer);
        byte total = 0;
        // The count byte is reserved now. Its position is handed, with total, to
        // writeCountedExtras once the fields are written.
        int mark = this.reserveByte(buffer);
        int marker;
        ElementKey[] keys;
        if (this.elements != null) {
            ++total;
            // The key field is opened with its tag and closed by patchLength at marker after the
            // packed count and keys are written.
            marker = this.reserveLength(buffer, -1450320544);
            BufferCodec.putPackedInt(this.elements.length, buffer);
            keys = this.elements;
            int length = keys.length;

            for(int i = 0; i < length; ++i) {
                ElementKey key = keys[i];
                key.toBytes(buffer);
            }

            this.patchLength(buffer, marker);
        }

        this.writeCountedExtras(buffer, total, mark, count);
        return count + 1;
    }
}
