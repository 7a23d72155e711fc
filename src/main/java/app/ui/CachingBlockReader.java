/*
 * Serves block reads by mapping a block index to a piece on the blob's index page. It tries the
 * backing store first; otherwise it downloads the block and writes it back to the store. Index
 * pages come from the CacheRequest, and the call blocks on a callback while that value is not yet
 * loaded. Downloaders are kept per blob in a small LRU map that threads share under its lock.
 */
package app.ui;

import java.io.IOException;
import java.util.Map;

public class CachingBlockReader implements BlockRequester {
	private final BlockStore delegate;

	/**
	 * Holds one downloader per BlobId and is built with 5. All access goes through
	 * getOrCreateCache, which synchronizes on this map.
	 */
	private final Map<BlobId, HttpBlockDownloader> cacheMap = new LruCache<>(5);

	public CachingBlockReader(BlockStore delegate) {
		this.delegate = delegate;
	}

	@Override
	public AsyncResult2<Block, IOException> readBlock(CacheRequest src, int index, Priority costLimit) {
		// Each index page covers 32 blocks: index 70 reads page 2 and block 6 within that page.
		int pageid = index / 32;
		final AsyncResult2<Block, IOException> result = new AsyncResult2<>();
		try {
			final Blob info = fetchIndexPage(src, pageid);

			final BlockKey key = locate(index, pageid, info);

			// A read failure from the store counts as a miss and falls through to the download.
			try {
				Block fromCache = delegate.read(key);
				if (fromCache != null) {
					result.setResult(fromCache);
					return result;
				}
			} catch (IOException e) {
			}

			// The result is filled in on this thread before readBlock returns, so callers get an
			// AsyncResult2 that is already complete.
			readThrough(index, result, key, getOrCreateCache(src.describe()), costLimit);

			return result;
		} catch (IOException e) {
			result.setException(e);
			return result;
		}
	}

	private BlockKey locate(int index, int pageid, Blob info) {
		PieceHash key = info.getPiece(pageid);
		byte blockIndex = (byte) (index % 32);
		return new BlockKey(key, blockIndex);
	}

	private Blob fetchIndexPage(CacheRequest src, int pageid) throws IOException {
		Blob info = src.getValue();
		if (info == null) {
			final BlockingReply result = new BlockingReply();
			src.addCallback(result, pageid);
			try {
				info = (Blob) result.awaitResult();
			} catch (SerializableException e) {
				// The reply's SerializableException becomes the cause of an IOException, so
				// readBlock reports it through the result.
				throw (IOException) new IOException().initCause(e);
			}
		}
		return info;
	}

	private void readThrough(int index, AsyncResult2<Block, IOException> result, BlockKey key, HttpBlockDownloader cache, Priority costLimit) {
		try {
			final Block block = cache.downloadBlock(index);

			try {
				// The block is still returned if caching it fails; shouldCache supplies the
				// store's replaceIndex flag.
				delegate.write(key, block, costLimit.shouldCache());
			} catch (IOException e) {
			}
			result.setResult(block);
		} catch (IOException e) {
			result.setException(e);
		}
	}

	private HttpBlockDownloader getOrCreateCache(BlobId id) {
		HttpBlockDownloader cache;
		synchronized (cacheMap) {
			cache = cacheMap.get(id);
			if (cache == null) {
				cache = new HttpBlockDownloader(id);
				cacheMap.put(id, cache);
			}
		}
		return cache;
	}
}
