/*
 * A block cache that stores nothing: every read misses with null, writes and clears are dropped,
 * total size reads as -1 and used size as 0.
 */
package app.ui;

import org.slf4j.Logger;

public class NoOpBlockCache implements BlockCache {
	@Override
	public void write(BlockKey index, Block block, boolean replaceIndex) {
	}

	@Override
	public void writeAll(PieceHash key, Piece piece, Block[] blocks, boolean replaceIndex) {
	}

	@Override
	public Block read(BlockKey index) {
		// As the delegate of CachingBlockReader, this null sends every block read to the download
		// path.
		return null;
	}

	@Override
	public void clear() {
	}

	@Override
	public void close() {
	}

	@Override
	public byte getFlags(PieceHash key) {
		return 0;
	}

	@Override
	public long getSize() {
		return -1;
	}

	@Override
	public void printStats(Logger log) {
	}

	@Override
	public long getUsedSize() {
		return 0;
	}

	@Override
	public void setMaxSize(long blockCacheSize) {
	}

	@Override
	public void setCacheListener(BlockCache2 listener) {
	}
}
