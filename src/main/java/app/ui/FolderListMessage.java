/*
 * Record of type 4122 that carries a sequence number and two int arrays as counted fields, each
 * tagged with an id. Writing always emits the sequence field and emits each array only when it is
 * non-null, reserving the count byte and each length slot first and filling them in afterwards.
 * Reading walks the count, decodes known ids into the fields and hands unknown ids to addExtra, so
 * fields absent from the input keep their previous values. Both methods return the superclass
 * count plus one.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

@Deprecated
public class FolderListMessage extends AbstractRecord2 {

    @Override
    public short getType() {
        return 4122;
    }

    private long sequence;

    private int[] parentIds;

    private int[] childIds;


    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int count = super.readFieldCount(buffer);
        // The field count is one signed byte, so a byte above 127 reads as negative and the loop
        // reads nothing.
        byte numFields = buffer.get();
        for (int i = 0; i < numFields; i++) {
            int type = BufferCodec.readUnsignedShort(buffer);
            int fieldId = buffer.getInt();
            // Records the position where this field's data starts; readExtra receives it after the
            // field is decoded.
            int fieldLength = buffer.position();
            switch (fieldId) {
                case -1335444549: {
                    // The element count is checked against the remaining bytes before the array is
                    // allocated; for example, a count of 1000 with 40 bytes left throws
                    // BufferUnderflowException.
                    int parentIds$size = checkedSize(buffer, BufferCodec.readPackedInt(buffer));
                    parentIds = new int[parentIds$size];
                    for (int i$ = 0; i$ < parentIds$size; i$++) {
                        int parentIds$item = BufferCodec.readIntAlt(buffer);
                        parentIds[i$] = parentIds$item;
                    }
                    break;
                }

                case 111578632: {
                    int childIds$size = checkedSize(buffer, BufferCodec.readPackedInt(buffer));
                    childIds = new int[childIds$size];
                    for (int i$ = 0; i$ < childIds$size; i$++) {
                        int childIds$item = BufferCodec.readIntAlt(buffer);
                        childIds[i$] = childIds$item;
                    }
                    break;
                }

                case -96015989:
                    sequence = BufferCodec.readLong(buffer);
                    break;

                // Unknown field ids are kept through addExtra together with the superclass count.
                default:
                    addExtra(buffer, type, fieldId, count);
                    break;
            }
            readExtra(buffer, fieldLength, type, fieldId);
        }
        return count + 1;
    }

    /**
     * Rejects negative sizes and sizes larger than the bytes left, throwing the same exception a
     * short read would.
     */
    private static int checkedSize(ByteBuffer buffer, int size) {
        if (size < 0 || size > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return size;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int count = super.writeFieldCount(buffer);
        // The field-count byte is reserved now and filled in by writeCountedExtras once
        // totalFields is known.
        int totalFieldsPosition = reserveByte(buffer);
        byte totalFields = 0;
        // The sequence field is written unconditionally; its length slot is reserved before the
        // value and patched after it.
        int sequence$slot = reserveLength(buffer, -96015989);
        totalFields++;
        BufferCodec.putLong(sequence, buffer);
        patchLength(buffer, sequence$slot);
        
        // A null array is left out entirely, while an empty one is written as a count of zero.
        if (parentIds != null) {
            int parentIds$slot = reserveLength(buffer, -1335444549);
            totalFields++;
            BufferCodec.putPackedInt(parentIds.length, buffer);
            for (int parentIds$element : parentIds) {
                BufferCodec.putInt(parentIds$element, buffer);
            }
            patchLength(buffer, parentIds$slot);
        }
        
        if (childIds != null) {
            int childIds$slot = reserveLength(buffer, 111578632);
            totalFields++;
            BufferCodec.putPackedInt(childIds.length, buffer);
            for (int childIds$element : childIds) {
                BufferCodec.putInt(childIds$element, buffer);
            }
            patchLength(buffer, childIds$slot);
        }
        
        // Receives the reserved position and the number of fields written, for example 3 when both
        // arrays are set.
        writeCountedExtras(buffer, totalFields, totalFieldsPosition, count);
        return count + 1;
    }
}
