/*
 * Holds four fragmentation settings: m, n, block size and block count. They are decoded from and
 * encoded to a 13-byte record: version byte 1, m and n as shorts, then block size and block count
 * as ints. The constructor is private, so read is the way to build one. equals and hashCode cover
 * all four values.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentationParameters {
    private short m;
    private short n;
    private int numberOfBlocks;
    private int blockSize;

    private FragmentationParameters(ByteBuffer r) {
        // Java evaluates arguments left to right, so the fields land in the order toBytes writes
        // them.
        setValues(r.get(), r.getShort(), r.getShort(), r.getInt(), r.getInt());
    }

    private void setValues(byte version, short m, short n, int bs, int nob) {
        // The version is checked only by an assert, so with assertions off any version byte is
        // accepted.
        assert version == 1;

        this.m = m;
        this.n = n;
        this.blockSize = bs;
        this.numberOfBlocks = nob;
    }

    public short getM() {
        return m;
    }

    public short getN() {
        return n;
    }

    public int getNumberOfBlocks() {
        return numberOfBlocks;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getFragSize() {
        // Uses the stored blockSize; for example, 8 blocks of 1024 bytes give 8192 bytes.
        return getNumberOfBlocks() * getBlockSize();
    }

    /**
     * Fixed at 1024, regardless of any decoded block size.
     */
    public static int getDefaultBlockLength() {
        return 1024;
    }

    public void toBytes(ByteBuffer n) {
        n.put((byte) 1);
        n.putShort(m);
        n.putShort(this.n);
        n.putInt(blockSize);
        n.putInt(numberOfBlocks);
    }

    public static FragmentationParameters read(ByteBuffer b) {
        return new FragmentationParameters(b);
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + blockSize;
        result = prime * result + m;
        result = prime * result + n;
        result = prime * result + numberOfBlocks;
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

        FragmentationParameters other = (FragmentationParameters) obj;
        if (blockSize != other.blockSize)
            return false;
        if (m != other.m)
            return false;
        if (n != other.n)
            return false;
        if (numberOfBlocks != other.numberOfBlocks)
            return false;

        return true;
    }

    @Override
    public String toString() {
        return "FragmentationParameters[m=" + m + ", n=" + n + ", blockSize=" + blockSize + ", numberOfBlocks=" + numberOfBlocks + ", fragSize="
                + getFragSize() + "]";
    }
}
