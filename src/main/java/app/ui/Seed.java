/*
 * Hashing strategy keyed by a seed of at most 127 bytes, written as marker byte 1, a length byte
 * and the seed bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Seed extends KeyedHashStrategy {

    public static final Seed EMPTY = new Seed();

    public Seed(byte[] seed) {
        super(seed);
        // The 127 limit keeps the length inside the signed byte that toBytes writes and read reads
        // back.
        assert seed.length <= 127;
    }

    private Seed() {}

    public byte[] getSeed() {
        return super.k;
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 1);
        buffer.put((byte) super.k.length);
        buffer.put(super.k);
    }

    public static Seed read(ByteBuffer buffer) {
        byte magic = buffer.get();
        // The marker is checked only with assertions enabled.
        assert magic == 1;
        // The length byte is read signed, which matches the 127-byte limit at construction.
        int length = buffer.get();
        byte[] seed = new byte[length];
        buffer.get(seed);
        return new Seed(seed);
    }
}
