/*
 * Message of type 36 with a versioned key, text, count and ratio; it is unpartitioned, and
 * incoming legacy bytes decode as KeyPairMessage. As a ResultListener2, onResult wraps the
 * received keys into a KeyPairMessage held in payload. toBytes writes the superclass part, then
 * the ratio and count, then the text and key, each behind a 0/1 presence byte. The static read
 * skips one leading byte and parses the rest in that same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyedMessage extends AbstractMessage4 implements ResultListener2 {
	private VersionedKey key;
	private String text;
	private int count;
	private double ratio;
	private KeyPairMessage payload;

	public KeyedMessage(VersionedKey key, String text, int count, double ratio) {
		this.key = key;
		this.text = text;
		this.count = count;
		this.ratio = ratio;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(
			ByteBuffer buffer) {
		return new KeyPairMessage(buffer);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		return super.readDestination(buffer);
	}

	@Override
	public byte getType() {
		return 36;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	/**
	 * Each call replaces any earlier payload; payload is never serialized.
	 */
	@Override
	public void onResult(PrivateKey privateKey,
			PublicKey publicKey, MachineId machineId) {
		payload = new KeyPairMessage(privateKey,
				publicKey, machineId);
	}

	/**
	 * Returns NO_PARTITION, in line with hasFixedPartition returning false.
	 */
	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

		assert (buffer != null);

		// The ratio comes before the count here and in read; changing the order on one side only
		// breaks decoding.
		BufferCodec.putDouble(ratio, buffer);
		BufferCodec.putInt(count, buffer);

		if (text == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BufferCodec.putChars(text, buffer);
		}

		if (key == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			key.toBytes(buffer);
		}
	}

	/**
	 * Reads what toBytes wrote, the type byte first.
	 */
	public static KeyedMessage read(ByteBuffer buffer) {
		// Skips one byte, then reads the ratio, count, text and key in toBytes order; payload is
		// not restored.
		buffer.get();
		double ratio = BufferCodec.readDouble(buffer);
		int count = BufferCodec.readInt(buffer);
		String text = buffer.get() == 0 ? null : BufferCodec.readChars(buffer);
		VersionedKey key = buffer.get() == 0 ? null : VersionedKey.read(buffer);
		return new KeyedMessage(key, text, count, ratio);
	}

	public String getText() {
		return text;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tdouble4: " + ratio + "\n";
		result += "\t\tint3: " + count + "\n";
		result += "\t\tstring2: " + text + "\n";
		result += "\t\tsymmetrickey1: " + key + "\n";
		return result;
	}
}
