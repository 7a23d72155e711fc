/*
 * Reads content of a fixed length in 128 KiB blocks fetched through a BlockRequester, decrypting
 * them when a key is held and keeping loaded blocks in a SingleEntryCache. A read returns bytes
 * from at most one block, so callers loop until -1. An expiry time twelve hours after construction
 * backs isExpired.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class CachedFileReader {
	private final BlockRequester blockLoader;

	private final CacheRequest source;
	private final SingleEntryCache blockCache;
	private final long expiration;
	private final long length;
	private final VersionedKey key;

	public CachedFileReader(final CacheRequest source, final BlockRequester blockLoader,
		final VersionedKey key, final long length) {
		super();
		this.key = key;
		this.source = source;
		this.blockLoader = blockLoader;
		this.length = length;
		expiration = Clock.milliTime() + 12 * 60 * 60 * 1000;
		blockCache = new SingleEntryCache();
	}

	public boolean isExpired() {
		return Clock.milliTime() > expiration;
	}

	public int read(long offset, byte[] buffer, int bufOffset, int len) throws InterruptedException {
		return read(offset, buffer, bufOffset, len, Priority.USER);
	}

	public int read(long offset, byte[] buffer, int bufOffset, int len, Priority priority) throws InterruptedException {
		try {
			// Uses a timeout of 0 and rethrows a TimeoutException as RuntimeException, so this
			// overload throws only InterruptedException.
			return read(offset, buffer, bufOffset, len, priority, 0);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}
	public int read(long offset, byte[] buffer, int bufOffset, int len, Priority priority, long timeout)
		throws InterruptedException, TimeoutException
	{
		assert offset >= 0;
		assert len >= 0;
		assert bufOffset >= 0;
		assert bufOffset + len <= buffer.length;

		// Offsets at or past length give -1, the InputStream end marker.
		if (offset >= length) {
			return -1;
		}

		Block block = loadBlock(offset, priority, timeout);

		// Example: offset 300000 is in block 2 at blockOffset 37856, so at most 93216 bytes come
		// from this block, and the next check also stops at length.
		int blockOffset = (int) (offset % 131072L);
		int blockLen = Math.min(len, 131072 - blockOffset);
		if (offset + blockLen > length) {
			blockLen = (int) (length - offset);
		}

		System.arraycopy(block.getRawData(), blockOffset, buffer, bufOffset,
			blockLen);

		return blockLen;
	}

	private final Block loadBlock(long offset, Priority priority, long timeout)
		throws InterruptedException, TimeoutException {
		// blocks are 128 KiB; every 32 consecutive blocks share one cipher
		int globalBlockId = (int) (offset / 131072L);
		int adjustedBlockId = globalBlockId / 32;
		byte subgroupId = (byte) (globalBlockId % 32);
		boolean encrypted = hasKey();
		// Looked up by block id and the encrypted flag; a hit is returned without loading or
		// decrypting again.
		Block block = blockCache.lookup(globalBlockId, encrypted);
		if (block != null)
			return block;

		block = blockLoader.readBlock(source, globalBlockId, priority)
			.await(timeout);
		// The blob derives a key per group from adjustedBlockId and subgroupId picks the block
		// within it; block 33 uses group 1, subgroup 1.
		if (encrypted) {
			Blob blob = source.getValue();
			assert blob.hasProofs() : source.describe();
			VersionedKey siv = blob.transformPiece(this.key, adjustedBlockId);
			block = block.decrypt(siv, subgroupId);
		}
		blockCache.store(block, globalBlockId, encrypted);
		return block;
	}

	public boolean hasKey() {
		return this.key != null;
	}
}
