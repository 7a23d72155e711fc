/*
 * Builds and parses the 17-byte packet header: sixteen field bytes followed by an XOR check byte
 * over them. The sending constructor takes flags and fields from the message, and takes the length
 * and an Adler-32 checksum from the payload that is already written. The reading constructor
 * parses the same layout and rejects a bad check byte, version or negative length. verifyChecksum
 * later tests the payload against the stored checksum.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

/**
 * Header of a network packet: version, flags, sequence number, priority, partitioning key,
 * message type, payload length and payload checksum, followed by a header checksum byte.
 */
public class PacketHeader implements Cloneable, ByteSerializable {

	/**
	 * Set this to always set the signature flag.
	 */
	public static boolean forceSignature = false;

	private final byte version;

	private final PartitioningKey partitioningKey;

	private byte flags;

	private final short sequenceNumber;

	private final int length;

	private final byte type;

	private final byte priority;

	private final int checksum;

	public PacketHeader(AbstractRoutedMessage message, short sequenceNumber, boolean respond,
			boolean andMore, boolean encode, ByteBuffer buffer ) {
		PartitioningKey partitioningKey = message.getPartitioningKey();
		assert partitioningKey != null;
		// The version is always -2, and the reading constructor rejects any other value.
		this.version = -2;
		byte flags = 0;
		if ( forceSignature || message.hasFixedPartition() ) {
			flags = (byte)(flags | 0x01);	// signature
		}
		if ( respond ) {
			flags = (byte)(flags | 0x10);
		}
		// This is an identity comparison, so only the shared NO_PARTITION instance sets the flag,
		// not some other key whose value is 0.
		if ( partitioningKey == PartitioningKey.NO_PARTITION ) {
			flags = (byte)(flags | 0x08);	// no partition
		}
		if ( andMore ) {
			flags = (byte)(flags | 0x04);
		}
		if ( encode ) {
			flags = (byte)(flags | 0x02);	// encrypted
		}
		if ( message.hasExtraFlag() ) {
			flags = (byte)(flags | 0x40);
		}
		this.flags = flags;
		this.sequenceNumber = sequenceNumber;
		this.priority = message.getPriority();
		this.partitioningKey = partitioningKey;
		this.type = message.getType();
		// Length must be set first, because computeAdler reads exactly length bytes from the
		// buffer's position.
		this.length = buffer.remaining();
		this.checksum = computeAdler( buffer.slice() );
	}

	public PacketHeader(ByteBuffer in) throws ChecksumException {
		// The slice is taken before reading, so the check byte is computed over the sixteen bytes
		// parsed below.
		ByteBuffer inbuffer = in.slice();
		this.version = in.get();
		this.flags = in.get();
		this.sequenceNumber = in.getShort();
		this.priority = in.get();
		PartitioningKey partitioningKey = new PartitioningKey(in);
		// The key bytes are always consumed to keep later fields aligned, but they are discarded
		// when the no-partition flag is set.
		if ( (flags & 0x08) == 0x08 ) {
			this.partitioningKey = PartitioningKey.NO_PARTITION;
		} else {
			this.partitioningKey = partitioningKey;
		}
		this.type = in.get();
		this.length = in.getInt();
		this.checksum = in.getInt();
		if ( computeHeaderChecksum( inbuffer ) != in.get() || this.version != -2 || this.length < 0 ) {
			throw new ChecksumException( in );
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		ByteBuffer inbuffer = out.slice();
		out.put(version);
		out.put(flags);
		out.putShort(sequenceNumber);
		out.put(priority);
		this.partitioningKey.toBytes(out);
		out.put(type);
		out.putInt(length);
		out.putInt( checksum );
		out.put( computeHeaderChecksum( inbuffer ) );
	}

	// XOR of the first 16 header bytes
	private byte computeHeaderChecksum(ByteBuffer inbuffer) {
		// Starts from a fixed seed and XORs the next sixteen bytes, advancing only the given
		// slice.
		byte HEADER_HASH_DEFAULT_VALUE = (byte) -77;
		byte checksum = HEADER_HASH_DEFAULT_VALUE;
		for (int i=0;i<16;i++) {
			checksum = (byte) (checksum ^ inbuffer.get());
		}
		return checksum;
	}

	/**
	 * Return length of the packet without header.
	 */
	public int getLength() {
		return length;
	}

	public void verifyChecksum(ByteBuffer buffer) throws ChecksumException {
		if ( isChecksumRequired() ) {
			if ( computeAdler(buffer) != checksum ) {
				throw new ChecksumException(buffer);
			}
		}
	}

	private boolean isChecksumRequired() {
		// The sending constructor never sets flag 0x20, so headers built locally always require
		// the payload checksum.
		return ( flags & 0x20 ) != 0x20;
	}

	private int computeAdler( ByteBuffer buffer ) {
		Adler32 checksum = new Adler32();
		if (buffer.hasArray()) {
			// Reads length bytes from the buffer's position directly in the backing array; the
			// other branch copies them through a slice, so neither path moves the buffer.
			int position = buffer.arrayOffset() + buffer.position();
			checksum.update(buffer.array(), position, length);
		} else {
			byte[] temp = new byte[length];
			buffer.slice().get(temp);
			checksum.update(temp);
		}
		return (int) checksum.getValue();
	}

	public PartitioningKey getPartitioningKey() {
		return partitioningKey;
	}

	/** The id of the {@link ServerType} the packet is for. */
	public byte getPriority() {
		return priority;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public boolean isFragmented() {
		// Reports flag 0x10, which the sending constructor sets when a response is expected.
		return (flags & 0x10) == 0x10;
	}

	public boolean isException() {
		return type == -7;
	}

	public boolean isError() {
		return type == -9;
	}

	public byte getType() {
		return type;
	}

	public boolean isCompressed() {
		// Reports flag 0x02, which the sending constructor sets when encode is true.
		return (flags & 0x02) == 0x02;
	}

	@Override
	public String toString() {
		return flags + "-" + priority + "-" + type
		+ " part:" + partitioningKey + " len: " + length + ", seqnum: " + sequenceNumber;
	}

}
