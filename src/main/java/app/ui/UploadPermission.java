package app.ui;

import java.nio.ByteBuffer;

/**
 * Permission granted by the server to upload the missing blocks of a piece: the block numbers it
 * still lacks and, for each, the data id of the block server that stores it. It is passed back
 * with each block sent.
 */
public class UploadPermission {
	private final byte[] blockIds;
	private final DataId[] permissions;

	public UploadPermission(byte[] blockIds, DataId[] permissions) {
		assert blockIds.length == permissions.length;
		this.blockIds = blockIds;
		this.permissions = permissions;
	}

	/** The numbers of the blocks the server still lacks; empty when the piece is complete. */
	public byte[] getBlockIds() {
		return blockIds;
	}

	/** The data id of each block of getBlockIds, in the same order. */
	public DataId[] getBlockPermissions() {
		return permissions;
	}

	/** The data id granted for the block of that number, or DataId.NONE for a block not listed. */
	public DataId getPermission(byte blockNumber) {
		for (int i = 0; i < blockIds.length; i++) {
			if (blockIds[i] == blockNumber)
				return permissions[i];
		}
		return DataId.NONE;
	}

	public static UploadPermission read(ByteBuffer buffer) {
		int count = WireCodec.readLength(buffer);
		byte[] blockIds = new byte[count];
		DataId[] permissions = new DataId[count];
		for (int i = 0; i < count; i++) {
			blockIds[i] = buffer.get();
			permissions[i] = DataId.read(buffer);
		}
		return new UploadPermission(blockIds, permissions);
	}

	public void toBytes(ByteBuffer buffer) {
		WireCodec.writeLength(blockIds.length, buffer);
		for (int i = 0; i < blockIds.length; i++) {
			buffer.put(blockIds[i]);
			permissions[i].toBytes(buffer);
		}
	}
}
