/*
 * Caches a file's content in blocks of BLOCK_SIZE bytes, each held as the future of a base
 * read_async call, so repeated reads of a valid block share one request. readAsync maps a byte
 * range onto blocks and gets their futures through getBlock, which also starts read-ahead. Once
 * those futures complete, it copies the wanted bytes out on the executor. Writes and truncations
 * empty the block map before and after the base call.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.ui.ListeningExecutorService;
import app.ui.ListenableFuture;
import app.ui.FutureCallback;
import app.ui.FutureUtils;
import app.ui.CheckedResultFuture;
import app.ui.ValueFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AsyncCache extends AbstractCache {

	static final Logger log = LoggerFactory.getLogger(AsyncCache.class);

	private final AsyncEntryPool entryPool;

	/**
	 * Block index to entry; accessed under its own monitor, which getBlock callers must hold.
	 */
	private TIntObjectHashMap<AsyncCacheEntry> entries = new TIntObjectHashMap<AsyncCacheEntry>();

	ListeningExecutorService executor;

	AsyncCache(final IFileIO fileIO, final String itemId, AsyncEntryPool pool, ListeningExecutorService executor) {
		super(fileIO, itemId);
		this.entryPool = pool;
		this.executor = executor;
	}

	/**
	 * Returns a valid block's cached future or starts a base read, then recurses over the next
	 * nextBlocks blocks. Example: block 10 with nextBlocks 4 covers blocks 10 to 14, whose entries
	 * record 4, 3, 2, 1 and 0. Callers hold the entries lock.
	 */
	private CheckedResultFuture<ByteBuffer, RoofException> getBlock(final int block, final int handle, final int option,
			int nextBlocks) {

		AsyncCacheEntry entry = entries.get(block);
		CheckedResultFuture<ByteBuffer, RoofException> future = null;
		// Expired, failed or recycled entries count as misses and are replaced below.
		if (entry != null && entry.isValid()) {
			future = entry.getFuture();
			if (future != null) {
				log.trace("cache hit for handle {} block {}", handle, block);
			}
		}

		if (future != null) {
			// the block is cached and still valid
			if (nextBlocks > entry.getNextBlocksRequested()) {
				// more read-ahead wanted than requested so far: fetch the
				// following blocks too
				entry.setNextBlocksRequested(nextBlocks);
				getBlock(block + 1, handle, option, nextBlocks - 1);
			}
			return future;
		}
		log.trace("request block for handle {} block {}", handle, block);
		// BLOCK_SIZE is a long, so the offset product is computed in long and cannot overflow int.
		future = fileIO.read_async(handle, block * BLOCK_SIZE, (int) BLOCK_SIZE, option, null);

		entry = entryPool.getFreeEntry(future);
		entries.put(block, entry);
		if (log.isTraceEnabled()) {
			future.addListener(new Runnable() {

				@Override
				public void run() {
					log.trace("request block finished for handle {} block {}", handle, block);
				}
			}, executor);
		}

		if (nextBlocks > 0) {
			entry.setNextBlocksRequested(nextBlocks);
			getBlock(block + 1, handle, option, nextBlocks - 1);
		}
		return future;
	}

	public CheckedResultFuture<ByteBuffer, RoofException> readAsync(final int handle, final long offset, final int len,
			final int option, final ByteBuffer buffer) {
		// Example with 1000-byte blocks: offset 2500 and len 700 give beginBlock 2, beginLen 500
		// and nrBlocks (700 + 499) / 1000 + 1 = 2; len 0 gives 1.
		final int beginBlock = (int) (offset / BLOCK_SIZE);
		final int beginLen = (int) (offset % BLOCK_SIZE);
		final int nrBlocks = (int) ((len + beginLen - 1) / BLOCK_SIZE) + 1;

		ValueFuture<ByteBuffer> result;

		if (nrBlocks > 1) {
			// read all blocks
			result = readFromMultipleBlocks(handle, len, option, buffer, beginBlock, beginLen, nrBlocks);

		} else {
			final ValueFuture<ByteBuffer> single = ValueFuture.create();
			final CheckedResultFuture<ByteBuffer, RoofException> blockFuture;
			synchronized (entries) {
				blockFuture = getBlock(beginBlock, handle, option, AbstractCachedFileIO.NUMBER_OF_READ_AHEAD_BLOCKS);
			}
			FutureUtils.addCallback(
					blockFuture,
					new FutureCallback<ByteBuffer>() {
						@Override
						public void onSuccess(ByteBuffer result) {
							// A block shorter than the start offset means the read begins past end
							// of file.
							if (beginLen > result.remaining()) {
								single.setException(new EndOfFileException());
								return;
							}
							ByteBuffer returnBuffer = null;
							final int oldLimit = result.limit();
							// The cached buffer is shared by every reader of this block, so its
							// position and limit are moved only temporarily and restored in
							// finally.
							result.mark();
							try {
								result.position(result.position() + beginLen);
								if (len < result.remaining()) {
									result.limit(result.position() + len);
								}
								if (buffer != null) {
									buffer.put(result);
									returnBuffer = buffer;
								} else {
									// Without a caller buffer the result is a slice that shares
									// the cached block's content, limited to at most len bytes.
									returnBuffer = result.slice();
								}
							} finally {
								result.limit(oldLimit);
								result.reset();
							}
							single.set(returnBuffer);
						}

						@Override
						public void onFailure(Throwable t) {
							single.setException(t);
						}
					}, executor);
			result = single;

		}
		return FutureUtils.makeChecked(result, RoofException.MAPPER);
	}

	/**
	 * Copies into the caller's buffer or a new len-byte one; only the first block is entered at
	 * beginLen, and each block is cut at the bytes still wanted. Example with 1000-byte blocks:
	 * beginLen 500 and len 700 take 500 bytes from the first block and 200 from the second.
	 */
	private ValueFuture<ByteBuffer> readFromMultipleBlocks(final int handle, final int len, final int option,
			final ByteBuffer buffer, int beginBlock, final int beginLen, int nrBlocks) {
		final ArrayList<CheckedResultFuture<ByteBuffer, RoofException>> futureList = new ArrayList<CheckedResultFuture<ByteBuffer, RoofException>>(
				nrBlocks);
		synchronized (entries) {
			while (nrBlocks > 0) {
				futureList.add(getBlock(beginBlock, handle, option, AbstractCachedFileIO.NUMBER_OF_READ_AHEAD_BLOCKS));
				nrBlocks--;
				beginBlock++;
			}
		}
		final ByteBuffer target = buffer != null ? buffer : ByteBuffer.allocate(len);
		final ValueFuture<ByteBuffer> result = ValueFuture.create();
		final ListenableFuture combined = FutureUtils.allAsList(futureList);
		combined.addListener(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (target) {
						int off = beginLen;
						int length = len;
						int i = 0;
						for (final ByteBuffer rBuf : (List<ByteBuffer>) combined.get()) {
							if (rBuf == null) {
								// no result for this block: query its own future so
								// that its failure is thrown
								((ListenableFuture) futureList.get(i)).get();
							} else {
								synchronized (rBuf) {
									if (off > rBuf.remaining()) {
										throw new EndOfFileException();
									}
									int newLimit = rBuf.limit();
									rBuf.mark();
									try {
										rBuf.position(rBuf.position() + off);
										off = 0;
										final int remaining = rBuf.remaining();
										if (length < remaining) {
											rBuf.limit(rBuf.position() + length);
										}
										target.put(rBuf);
										length -= remaining;
									} finally {
										rBuf.limit(newLimit);
										rBuf.reset();
									}
								}
								if (length <= 0) {
									// no need to fetch other futures
									break;
								}
							}
							i++;
						}
					}
					// A new target is flipped so its limit equals the bytes copied; a caller
					// buffer is returned with its position after the copied bytes.
					result.set(buffer != null ? buffer : (ByteBuffer) target.flip());
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					result.setException(e);
				} catch (ExecutionException e) {
					result.setException(e.getCause());
				} catch (EndOfFileException e) {
					result.setException(e);
				}
			}
		}, executor);
		return result;
	}

	/**
	 * The block map is cleared before the write, dropping stale blocks, and again when it
	 * finishes, dropping blocks requested while it ran.
	 */
	public synchronized CheckedResultFuture<Void, RoofException> writeAsync(int handle, long offset, ByteBuffer buffer) {
		invalidateAll();
		final CheckedResultFuture<Void, RoofException> future = fileIO.write_async(handle, offset, buffer);
		future.addListener(new Runnable() {
			@Override
			public void run() {
				invalidateAll();
			}
		}, executor);
		return future;
	}

	/**
	 * Same double invalidation as writeAsync, around the base truncate.
	 */
	public synchronized CheckedResultFuture<Void, RoofException> truncateAsync(int handle, long len) {
		invalidateAll();
		final CheckedResultFuture<Void, RoofException> future = fileIO.truncate_async(handle, len);
		future.addListener(new Runnable() {
			@Override
			public void run() {
				invalidateAll();
			}
		}, executor);
		return future;
	}

	@Override
	public void invalidateAll() {
		synchronized (entries) {
			entries.clear();
		}
	}
}
