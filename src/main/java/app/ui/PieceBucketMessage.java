/*
 * Message carrying two piece hashes, a piece descriptor and a set of bucket ids. It serializes
 * each field as optional and rebuilds the message in read from the same layout. readDestination
 * peeks at the buffer to pick a packet class, and createLegacyMessage builds a
 * PieceUploadPermissionMessage from the buffer. Binding an upload permission stores it wrapped as
 * the sink. Partitioning is fixed and keyed on the first piece hash.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class PieceBucketMessage extends AbstractPieceMessage implements PieceHandler2 {

	private PieceHash pieceId1;
	private PieceHash pieceId2;
	private PieceDescriptor descriptor;
	private Set<DataId> bucketIds;
	private PieceUploadPermissionMessage sink;

	public PieceBucketMessage(PieceHash pieceId1, PieceHash pieceId2, PieceDescriptor descriptor, Set<DataId> bucketIds) {
		this.pieceId1 = pieceId1;
		this.pieceId2 = pieceId2;
		this.descriptor = descriptor;
		this.bucketIds = bucketIds;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
		return new PieceUploadPermissionMessage(buffer);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		// The absolute getShort peeks at the leading short without moving the position, so
		// whichever packet is chosen reads from the same start.
		final short currentMagic = buffer.getShort(buffer.position());
		if (5808 == currentMagic) {
			return new BlockKindPacket(buffer);
		} else if (5813 == currentMagic) {
			return new BlockNotifyPacket(buffer);
		} else {
			return super.readDestination(buffer);
		}
	}

	@Override
	public byte getType() {
		return 0x16;
	}

	@Override
	public final boolean hasFixedPartition() {
		return true;
	}

	@Override
	public void bindChannel(UploadPermission permission) {
		// Each call replaces any previously bound sink.
		sink = new PieceUploadPermissionMessage(permission);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		// Only pieceId1 decides the partition; pieceId2 and the bucket ids have no effect on it.
		return new PartitioningKey(pieceId1);
	}

	////// Serialization

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);
		// Each field is a presence byte, 0 for absent and 1 for present, followed by the value
		// when present. The order (descriptor, pieceId1, pieceId2, bucket ids) must match the
		// order used in read.
		if (descriptor == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			descriptor.toBytes(buffer);
		}
		if (pieceId1 == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			pieceId1.toBytes(buffer);
		}
		if (pieceId2 == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			pieceId2.toBytes(buffer);
		}
		if (bucketIds == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			int remaining = bucketIds.size();
			// Example: a set of two ids is written as byte 1, the packed count 2, then both ids.
			BufferCodec.putPackedInt(remaining, buffer);
			for (DataId repositoryId : bucketIds) {
				repositoryId.toBytes(buffer);
				remaining--;
			}
			assert (remaining == 0);
		}
	}

	/** Reads the layout toBytes writes, from the type byte on. */
	public static PieceBucketMessage read(ByteBuffer in) {
		// The leading byte is consumed and discarded before the fields are read.
		in.get();
		PieceDescriptor descriptor = MetaReply.readOptional(in, PieceDescriptor::read);
		PieceHash pieceId1 = MetaReply.readOptional(in, PieceHash::read);
		PieceHash pieceId2 = MetaReply.readOptional(in, PieceHash::read);
		Set<DataId> bucketIds = MetaReply.readOptional(in, b -> {
			// Duplicate ids collapse into one entry, and a count of zero or less gives an empty
			// set, not null.
			Set<DataId> ids = new HashSet<DataId>();
			for (int n = BufferCodec.readPackedInt(b); n > 0; n--)
				ids.add(DataId.read(b));
			return ids;
		});
		// The fields are read in serialized order but passed in constructor order, which puts the
		// piece hashes before the descriptor.
		return new PieceBucketMessage(pieceId1, pieceId2, descriptor, bucketIds);
	}

	public PieceHash getPieceId() {
		return pieceId1;
	}

	public PieceDescriptor getDescriptor() {
		return descriptor;
	}

	public Set<DataId> getBucketIds() {
		return bucketIds;
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\terasurepiece3: " + descriptor + "\n";
		result += "\t\tpieceid1: " + pieceId1 + "\n";
		result += "\t\tpieceid2: " + pieceId2 + "\n";
		if (bucketIds != null) {
			result += "\t\tBucketId Collection of size " + bucketIds.size() + ":\n";
			for (DataId bucketId : bucketIds) {
				result += "\t\t\tvar2: " + bucketId + "\n";
			}
		}
		return result;
	}
}
