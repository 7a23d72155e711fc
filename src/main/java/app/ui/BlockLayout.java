package app.ui;

import java.nio.ByteBuffer;

/**
 * The block layout of a large cache file: the content length, the number of blocks and the block
 * size. Full blocks are stored encrypted without padding, so they keep their size; a last,
 * partial block is stored with AES padding up to the next multiple of 16 bytes.
 */
public final class BlockLayout extends AbstractRecord2 {

	private static final int CIPHER_BLOCK = 16;

	private long length;
	private int blockCount;
	private int blockSize;

	public BlockLayout() {
	}

	public BlockLayout(long length, int blockCount, int blockSize) {
		this.length = length;
		this.blockCount = blockCount;
		this.blockSize = blockSize;
	}

	public long getLength() {
		return length;
	}

	public int getBlockCount() {
		return blockCount;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public int blockIndexOf(long position) {
		return (int) (position / blockSize);
	}

	public int offsetInBlock(long position) {
		return (int) (position % blockSize);
	}

	public long getBlockStart(int block) {
		return (long) block * blockSize;
	}

	public boolean isLastBlock(int block) {
		return block == blockCount - 1;
	}

	public boolean hasPartialBlock() {
		return length % blockSize != 0;
	}

	/**
	 * The number of content bytes in the block.
	 */
	public int getSizeOfBlock(int block) {
		if (isLastBlock(block) && hasPartialBlock()) {
			return (int) (length % blockSize);
		}
		return blockSize;
	}

	/**
	 * The number of bytes the block takes in the data file.
	 */
	public int getBlockLengthAt(int block) {
		if (isLastBlock(block) && hasPartialBlock()) {
			return (getSizeOfBlock(block) / CIPHER_BLOCK + 1) * CIPHER_BLOCK;
		}
		return blockSize;
	}

	@Override
	public String toString() {
		return "BlockLayout[length=" + length + ", blocks=" + blockCount + ", blockSize=" + blockSize + "]";
	}

	@Override
	public short getType() {
		return 2985;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int toReturn = super.readFieldCount(buffer);
		byte extras = buffer.get();
		for (int i = 0; i < extras; i++) {
			int size = BufferCodec.readUnsignedShort(buffer);
			int type = buffer.getInt();
			int debug = buffer.position();
			switch (type) {
				case -1106363674:
					length = BufferCodec.readLong(buffer);
					break;
				case 1260547202:
					blockCount = BufferCodec.readIntAlt(buffer);
					break;
				case 872417838:
					blockSize = BufferCodec.readIntAlt(buffer);
					break;
				default:
					addExtra(buffer, size, type, toReturn);
			}
			readExtra(buffer, debug, size, type);
		}
		return toReturn + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int added = super.writeFieldCount(buffer);
		byte extras = 0;
		int position = reserveByte(buffer);
		extras++;
		int debug = reserveLength(buffer, -1106363674);
		BufferCodec.putLong(length, buffer);
		patchLength(buffer, debug);
		extras++;
		debug = reserveLength(buffer, 1260547202);
		BufferCodec.putInt(blockCount, buffer);
		patchLength(buffer, debug);
		extras++;
		debug = reserveLength(buffer, 872417838);
		BufferCodec.putInt(blockSize, buffer);
		patchLength(buffer, debug);
		writeCountedExtras(buffer, extras, position, added);
		return added + 1;
	}
}
