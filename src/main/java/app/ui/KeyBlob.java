/*
 * Raw key bytes: the constructor and wrap copy every remaining byte of a buffer, and toBytes
 * writes them back unchanged.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Raw key bytes kept for older serialized data.
 */
@Deprecated
public class KeyBlob {

    private byte[] keyBytes;

    public KeyBlob(ByteBuffer buffer) {
        // Sized to all remaining bytes, so reading moves the buffer to its limit.
        keyBytes = new byte[buffer.remaining()];
        buffer.get(keyBytes);
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public static KeyBlob wrap(ByteBuffer buffer) {
        return new KeyBlob(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(keyBytes);
    }
}
