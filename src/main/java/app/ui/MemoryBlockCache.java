/*
 * Block store kept only in memory, in a map bounded by the capacity given at construction. It is
 * used as the fast front layer of the disk cache.
 */
package app.ui;

import java.util.HashMap;

import org.slf4j.Logger;

public class MemoryBlockCache implements BlockStore {

	private final HashMap<BlockKey, Block> entries;

	public MemoryBlockCache(int capacity) {
		// The field is declared as a HashMap, so the LruCache passed in must be a HashMap
		// subclass.
		entries = new LruCache<BlockKey, Block>(capacity);
	}

	@Override
	public void write(BlockKey key, Block block, boolean toStableStorage) {
		// toStableStorage is ignored here, since nothing persists beyond this map.
		entries.put(key, block);
	}

	@Override
	public Block read(BlockKey key) {
		return entries.get(key);
	}

	@Override
	public void clear() {
		entries.clear();
	}

	@Override
	public void close() {
		// Closing only empties the map, exactly as clear does.
		entries.clear();
	}

	@Override
	public void writeAll(PieceHash id, Piece piece, Block[] blocks,
			boolean toStableStorage) {
		for (byte i = 0; i < blocks.length; i++) {
			// Only checked with assertions enabled; blocks are stored under indices 0 upward.
			assert piece.getHashes()[i].equals(blocks[i].computeHash());
			write(new BlockKey(id, i), blocks[i], toStableStorage);
		}
	}

	/**
	 * Synchronized, unlike the other methods of this class.
	 */
	@Override
	public synchronized byte getFlags(PieceHash id) {
		byte flags = 0;
		// Counts how many of block indices 0 to 31 are cached; for example, blocks 1 and 2 present
		// give 2.
		for (byte i = 0; i < 32; i++) {
			BlockKey key = new BlockKey(id, i);
			if (entries.containsKey(key)) flags++;
		}

		return flags;
	}

	@Override
	public long getSize() {
		// Always returns -1 instead of a byte size.
		return -1;
	}

	@Override
	public void printStats(Logger logger) {
		logger.info("Cache content: " + entries.keySet());
	}
}
