/*
 * Reply record of type 23 carrying a slot int, an optional KeyRange and an optional Chunk array.
 * process passes all three to a ChunkHandler. SignedRecord decodes it through createLegacyMessage
 * and builds one in onChunks. Wire order: superclass fields, slot, then a presence byte and
 * KeyRange, then a presence byte, a packed count and each Chunk.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class KeyRangeRecord extends BinaryRecord {

    // constructor args
    private KeyRange keyRange;

    private int slot;

    // set in answer
    private Chunk[] blocks;

    /* Creates a new instance of KeyRangeRecord */
    public KeyRangeRecord(KeyRange keyRange, int slot, Chunk[] blocks) {
        // The chunk array is kept by reference.
        this.keyRange = keyRange;
        this.slot = slot;
        this.blocks = blocks;
    }

    /**
     * Casts the receiver to ChunkHandler, so any other receiver type throws ClassCastException.
     */
    public void process(Object receiver) {
        ((ChunkHandler) receiver).onChunks(keyRange, slot, blocks);
    }

    public byte getType() {
        return 23;
    }

    public KeyRangeRecord(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Fields are read in the same order toBytes writes them, beginning with the slot.
        slot = BufferCodec.readIntAlt(buf);

        {
            if (buf.get() == 0) {
                keyRange = null;
            } else {
                keyRange = (KeyRange) AbstractRecord2.deserialize(buf);
            }
        }
        {
            if (buf.get() == 0) {
                blocks = null;
            } else {
                int blockCount = BufferCodec.readPackedInt(buf);
                // A negative count, or one larger than the remaining bytes, is rejected before the
                // array is allocated, which bounds allocation from malformed input.
                if (blockCount < 0 || blockCount > buf.remaining()) {
                    throw new BufferUnderflowException();
                }
                blocks = new Chunk[blockCount];
                for (int i = 0; i < blockCount; i++) {
                    Chunk virtualScalar = Chunk.fromBuffer(buf);
                    blocks[i] = virtualScalar;
                }
            }
        }
    }

    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        // 'int'
        BufferCodec.putInt(slot, buf);
        // 'KeyRange'
        if (keyRange == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            keyRange.toBytes(buf);
        }
        if (blocks == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            BufferCodec.putPackedInt(blocks.length, buf);
            for (Chunk virtualScalar : blocks) {
                virtualScalar.toBytes(buf);
            }
        }
    }

    public String toString() {
        String ret="";
        ret += super.toString();
        ret += "\t\tint1: " + slot + "\n";
        ret += "\t\tkeyrange0: " + keyRange + "\n";
        if (blocks != null) {
            // The array length is printed before each Chunk in turn.
            ret += "\t\tUsageQuantum[" + blocks.length + "]:\n";
            for (Chunk virtualScalar : blocks) {
                ret += "\t\t\tvar2: " + virtualScalar + "\n";
            }
        }
        return ret;
    }
}
