/*
 * Uses the same tagged layout as SerializedKey, but for values: the tag byte at index 0, then the
 * value codec's bytes. decode skips the tag by starting at offset 1 and keeps the result for later
 * calls.
 */
package app.ui;

public class SerializedValue {
    private Object object;
    private byte[] data;

    public SerializedValue(byte[] bytes) {
        this.data = bytes;
    }

    public <V> SerializedValue(Codec<V> valueCodec, V value, byte testId) {
        object = value;
        byte[] valueBytes = valueCodec.encode(value);
        // One extra byte holds the tag at index 0.
        byte[] bytes = new byte[valueBytes.length + 1];
        bytes[0] = testId;
        System.arraycopy(valueBytes, 0, bytes, 1, valueBytes.length);
        data = bytes;
    }

    @SuppressWarnings("unchecked")
    public <V> V decode(Codec<V> valueCodec) {
        if (object == null)
            object = valueCodec.decode(data, 1);
        return (V) object;
    }

    public byte[] getBytes() {
        return data;
    }
}
