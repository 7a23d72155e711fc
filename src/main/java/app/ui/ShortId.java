/*
 * Five-byte identifier compared byte by byte, read from and written to a ByteBuffer raw, and
 * printed as ten uppercase hex digits.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ShortId implements Comparable {
    protected byte[] bytes;

    public ShortId(byte[] bytes) {
        // The array is kept as given, not copied.
        assert bytes.length == 5;
        setBytes(bytes);
    }

    public static ShortId read(ByteBuffer in) {
        byte[] outKey = new byte[5];
        in.get(outKey);
        return new ShortId(outKey);
    }

    /**
     * Compare with another short key.
     */
    public int compareKey(ShortId other) {
        int idx = 0;
        while (other.bytes[idx] == this.bytes[idx]) {
            idx++;
            if (idx == 5) {
                return 0;
            }
        }
        // The result is the other id's signed byte minus this one's at the first position where
        // they differ.
        return other.bytes[idx] - this.bytes[idx];
    }

    @Override
    public boolean equals(Object other) {
        return compareKey((ShortId) other) == 0;
    }

    @Override
    public int hashCode() {
        // Byte 0 is left out of the hash, so ids differing only there share a hash code.
        return (this.bytes[1] << 24) + (this.bytes[2] << 16) + (this.bytes[3] << 8) + this.bytes[4];
    }

    private void setBytes(byte[] bytes) {
        assert bytes.length == 5;
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        char[] produced = new char[10];
        for (int i = 0; i < 5; i++) {
            byte b = this.bytes[i];
            // The shift sign-extends, so a negative byte leaves high in -8..-1, and adding 16 maps
            // it to 8..15; e.g. 0xA5 gives -6, then 10, printed 'A'.
            byte high = (byte) (b >> 4);
            if ((high >> 4) < 0) {
                high = (byte) (high + 16);
            }
            produced[2 * i] = (char) (high > 9 ? high + 55 : high + 48);
            byte low = (byte) (b & 15);
            produced[(2 * i) + 1] = (char) (low > 9 ? low + 55 : low + 48);
        }
        return new String(produced);
    }

    public void toBytes(ByteBuffer out) {
        out.put(this.bytes);
    }

    @Override
    public int compareTo(Object other) {
        return compareKey((ShortId) other);
    }

}
