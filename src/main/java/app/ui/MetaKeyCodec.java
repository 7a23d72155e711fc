/*
 * Converts KeyPair cache keys to and from bytes for the persistent cache. The untyped decode and
 * encode methods only forward to the typed ones, casting on encode.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MetaKeyCodec implements Codec {

    public KeyPair decodeKey(byte[] bytes, int offset) {
        // Wraps everything from offset to the end of the array and lets KeyPair.read take what it
        // needs.
        return KeyPair.read(ByteBuffer.wrap(bytes, offset, bytes.length - offset));
    }

    public byte[] encodeKey(KeyPair key) {
        // Whatever toBytes writes, the returned array is always the full 18-byte backing array.
        ByteBuffer buffer = ByteBuffer.allocate(18);
        key.toBytes(buffer);
        return buffer.array();
    }

    @Override
    public Object decode(byte[] bytes, int offset) {
        return decodeKey(bytes, offset);
    }

    @Override
    public byte[] encode(Object key) {
        return encodeKey((KeyPair) key);
    }
}
