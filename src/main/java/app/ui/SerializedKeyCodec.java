/*
 * Adapts SerializedKey to the raw Codec interface by passing its byte array through unchanged.
 * Decoding supports only offset 0 because the whole array, tag included, becomes the key.
 */
package app.ui;

public class SerializedKeyCodec implements Codec {
    public SerializedKey deserialize(byte[] data, int offset) {
        assert offset == 0;
        return new SerializedKey(data);
    }

    public byte[] serialize(SerializedKey object) {
        return object.getBytes();
    }

	@Override
	public byte[] encode(Object object) {
		return serialize((SerializedKey) object);
	}

	@Override
	public Object decode(byte[] data, int offset) {
		return deserialize(data, offset);
	}
}
