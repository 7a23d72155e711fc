/*
 * Holds up to a fixed number of blocks, each a block index paired with its bytes, filled slot by
 * slot in insertion order; getBlock scans every slot linearly and returns the first match whose
 * data is non-null.
 */
package app.ui;

public class BlockBuffer {
    int[] blockIndexes;
    byte[][] data;
    int pos;

    public BlockBuffer(int bufferSize) {
        blockIndexes = new int[bufferSize];
        data = new byte[bufferSize][];
        pos = 0;
    }

    public byte[] getBlock(int block) {
        for (int i = 0; i < blockIndexes.length; i++) {
            if (blockIndexes[i] == block && data[i] != null)
                return data[i];
        }
        return null;
    }

    public void addBlock(int block, byte[] content, boolean clearOnFull) {
        // With all slots used, clearOnFull restarts filling at slot 0; otherwise adding fails with
        // an unchecked exception.
        if (isFull()) {
            if (clearOnFull) {
                clear();
            } else {
                throw new LinkedRuntimeException();
            }
        }
        blockIndexes[pos] = block;
        data[pos] = content;
        pos++;
    }

    public boolean isFull() {
        return pos == blockIndexes.length;
    }

    public void clear() {
        pos = 0;
    }
}
