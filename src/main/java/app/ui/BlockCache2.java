/*
 * Block store in two levels: an in-memory layer in front of a persistent on-disk cache, optionally
 * chained to a parent cache that is consulted on misses. Reads try memory, then disk, then the
 * parent, and copy disk hits into memory. Writes always reach memory, but reach disk only when
 * stable storage is asked for, and only after the subclass's ensureOpen has run. All public
 * operations except getSize and printStats lock this instance, and the store's checked exceptions
 * are rethrown as IOException or RuntimeException.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BlockCache2 implements BlockStore {
	protected static final Logger log = LoggerFactory.getLogger(BlockCache2.class);

	/**
	 * Disk-backed store; it is marked read-only at construction, so every disk write path calls
	 * ensureOpen first.
	 */
	protected PersistentCache<BlockKey, Block> store;
	private MemoryBlockCache memoryCache;
	/**
	 * Fallback cache set through setCacheListener; null ends the read and contains chains.
	 */
	private BlockCache2 parent;
	
	/**
	 * The Logger parameter goes only to the store's error handler, while the static log field
	 * stays unused here.
	 */
	public BlockCache2(Logger log, File dir, String id) throws IOException, InterruptedException {
		try {
			// A CacheLockException thrown while the store is opened is rethrown as an IOException
			// with the original kept as its cause.
			store = new PersistentCache<BlockKey, Block>(
					new LoggingErrorHandler(log), dir, id,
					new BlockKeyCodec(), new BlockCodec(), 104857600);
			store.markReadOnly();
			// The memory layer holds 8 entries when the verbose build flag is set, otherwise 64.
			memoryCache = new MemoryBlockCache(BuildFlags.verboseFlag ? 8 : 64);
		} catch (CacheLockException e) {
			// IOException has no constructor that takes only a cause, so initCause is used and its
			// Throwable result is cast back.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	
	public void setCacheListener(BlockCache2 cache) {
		this.parent = cache;
	}
	
	@Override
	public synchronized void writeAll(PieceHash id, Piece piece, Block[] blocks,
			boolean toStableStorage) throws IOException {
		ensureOpen();
		// Block keys take the loop index as a byte, so block i of the piece is stored under
		// BlockKey(id, i).
		for (byte i = 0; i < blocks.length; i++) {
			ShortHash hash = blocks[i].computeHash();
			// Only runs with assertions enabled; it checks each block against the piece's hash
			// table and recomputes the hash for the message.
			assert piece.getHashAt(i).equals(hash) :
				piece.getHashAt(i) + ", " + hash + ", again: " + blocks[i].computeHash();

			write(new BlockKey(id, i), blocks[i], toStableStorage);
		}
	}

	private synchronized boolean contains(BlockKey key) throws CacheClosedException, DbSerializationException {
		// Looks at the disk store and then recursively up the parent chain; the memory layer is
		// not consulted.
		return store.isOnDisk(key) || parent != null && parent.contains(key);
	}

	@Override
	public synchronized byte getFlags(PieceHash id) throws IOException {
		try {
			byte flags = 0;
			// Returns a count, not a bit mask: if blocks 0, 4 and 9 of the piece are on disk here
			// or in a parent, the result is 3.
			for (byte i = 0; i < 32; i++)
				if (contains(new BlockKey(id, i)))
					flags++;
			return flags;
		} catch (DbSerializationException e) {
			throw new RuntimeException(e);
		} catch (CacheClosedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized void clear() {
		try {
			// If the store is already closed, the exception is swallowed before memoryCache.clear
			// runs, so memory entries are kept.
			store.clear();
			memoryCache.clear();
		} catch (CacheClosedException e) {
			// Ignore
		} catch (CacheLockException e) {
			throw new RuntimeException(e);
		} catch (BusyException e) {
			throw new RuntimeException(e);
		}
	}

	/** Ensures that the cache is open for writing.
	 * Called from synchronized methods. */
	protected abstract void ensureOpen() throws IOException;

	/** Write a block into the cache. */
	@Override
	public synchronized void write(BlockKey key, Block block, boolean toStableStorage) throws IOException {
		try {
			// Without stable storage the block lives only in the memory layer and can be evicted
			// from it.
			if (toStableStorage) {
				ensureOpen();
				store.put(key, block);
			}

			memoryCache.write(key, block, toStableStorage);
		} catch (CacheClosedException e) {
			throw (IOException) new IOException().initCause(e);
		} catch (DbSerializationException e) {
			throw new RuntimeException(e);
		} catch (CacheLockException e) {
			throw (IOException) new IOException().initCause(e);
		} catch (BusyException e) {
			throw new RuntimeException(e);
		}
	}
	
	/** Reads a block from cache. */
	@Override
	public synchronized Block read(BlockKey key) throws IOException {
		try {
			// A memory hit returns at once, without touching the disk or the parent.
			Block block = memoryCache.read(key);
			if (block != null) return block;
			block = store.get(key);
			if (block != null) {
				// Copies the disk hit into memory with toStableStorage false, so it is not written
				// back to disk.
				memoryCache.write(key, block, false);
				return block;
			}
			// A miss at every level returns null rather than throwing.
			return parent == null ? null : parent.read(key);
		} catch (CacheClosedException e) {
			throw (IOException) new IOException().initCause(e);
		} catch (DbSerializationException e) {
			throw new RuntimeException(e);
		} catch (CacheLockException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	@Override
	public long getSize() {
		try {
			return store.getSize();
		} catch (CacheClosedException e) {
			// A closed store reports size 0 instead of failing.
			return 0;
		}
	}
	
	@Override
	public synchronized void close() {
		store.close();
	}
	@Override
	public void printStats(Logger logger) throws IOException {
		try {
			int[] keyCounts = store.getKeyCounts();
			String str;
			// Above 100000 entries only the count is logged, which keeps the log line short.
			if (keyCounts.length > 100000) {
				str = keyCounts.length + " entries";
			} else {
				str = Arrays.toString(keyCounts);
			}
			logger.info("Cache content: " + str);
		} catch (CacheClosedException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}

}
