/*
 * Passes SerializedValue bytes through unchanged for the raw Codec interface. decode requires
 * offset 0 and keeps the tag byte inside the wrapped array.
 */
package app.ui;

public class SerializedValueCodec implements Codec {
    public SerializedValue deserialize(byte[] data, int offset) {
        assert offset == 0;
        return new SerializedValue(data);
    }

    public byte[] serialize(SerializedValue object) {
        return object.getBytes();
    }

	@Override
	public byte[] encode(Object object) {
		return serialize((SerializedValue) object);
	}

	@Override
	public Object decode(byte[] data, int offset) {
		return deserialize(data, offset);
	}
}
