/*
 * Immutable partitioning key that reads and writes itself as a single short in the buffer's byte
 * order, and can be copied from another key or from any holder.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Serializable partitioning key of a message.
 */
public class PartitioningKey implements PartitionKeyHolder {

	/**
	 * Shared sentinel that PacketHeader compares by identity; a key read from bytes with value 0
	 * is a different object.
	 */
	public static final PartitioningKey NO_PARTITION = new PartitioningKey( (short) 0); 

	private final short key;

	public PartitioningKey(ByteBuffer in) {
		this.key = in.getShort();
	}

	public PartitioningKey(short key) {
		this.key = key;
	}

	public PartitioningKey( PartitioningKey originalCopy ) {
		this.key = originalCopy.getKeyValue();
	}

	public PartitioningKey( PartitionKeyHolder holder ) {
		this( holder.getKey() );
	}

	@Override
	public short getKey() {
		return getKeyValue();
	}

	public short getKeyValue() {
		return key;
	}

	public static PartitioningKey read(ByteBuffer in) {
		return new PartitioningKey( in );
	}

	public void toBytes(ByteBuffer out) {
		out.putShort(key);
	}

	@Override
	public String toString() {
		return "partitioningkey: " + key;
	}

}
