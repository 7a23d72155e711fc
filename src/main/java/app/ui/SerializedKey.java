/*
 * Wraps a key as bytes: a tag byte at index 0 followed by the codec's encoding, so a 3-byte
 * encoding with tag 7 becomes 4 bytes starting with 7. The decoded key is kept after the first
 * decode, and a key built from an object returns that object.
 */
package app.ui;

public class SerializedKey {
    private Object object;
    private byte[] data;

    public SerializedKey(byte[] bytes) {
        this.data = bytes;
        // At least the tag byte must be present.
        assert bytes.length >= 1;
    }

    public <K> SerializedKey(Codec<K> keyCodec, K key, byte testId) {
        object = key;
        byte[] keyBytes = keyCodec.encode(key);
        data = new byte[keyBytes.length + 1];
        System.arraycopy(keyBytes, 0, data, 1, keyBytes.length);
        data[0] = testId;
    }

    @SuppressWarnings("unchecked")
    public <K> K decode(Codec<K> keyCodec) {
        if (object == null)
            object = keyCodec.decode(data, 1);
        return (K) object;
    }

    public byte[] getBytes() {
        return data;
    }

    public byte getType() {
        return data[0];
    }
}
