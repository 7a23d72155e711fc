package app.ui;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads blocks from the block store and downloads the missing ones from the piece servers,
 * paced by the download rate limiter.
 */
public class Downloader implements BlockRequester {

	private final BlockStore storage;
	private final RateLimiter limiter;
	private final Map<BlobId, HttpBlockDownloader> sources = new LruCache<>(5);
	private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "block download");
		t.setDaemon(true);
		return t;
	});

	public Downloader(BlockStore storage, BlockDriver driver, RateLimiter limiter) {
		this.storage = storage;
		this.limiter = limiter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public AsyncResult2<Block, IOException> readBlock(final CacheRequest source, final int index, final Priority priority) {
		final BlockRequest request = new BlockRequest(priority);
		source.addCallback(new ReplyHandler() {
			@Override
			public void storeResult(Blob blob) {
				PieceHash piece = blob.getPiece(index / 32);
				byte blockNumber = (byte) (index % 32);
				final PieceDownload download = new PieceDownload(piece, getSource(source.describe()), storage, limiter);
				request.assign(download, blockNumber);
				try {
					Block cached = storage.read(new BlockKey(piece, blockNumber));
					if (cached != null) {
						request.completeWith(cached);
						return;
					}
				} catch (IOException e) {
				}
				executor.execute(() -> download.load(request, index));
			}

			@Override
			public void onError(SerializableException error) {
				request.fail((IOException) new IOException().initCause(error));
			}

			@Override
			public void onFailure(ChainedIOException failure) {
				request.fail(failure);
			}
		}, index / 32);
		return request;
	}

	private HttpBlockDownloader getSource(BlobId id) {
		synchronized (sources) {
			HttpBlockDownloader d = sources.get(id);
			if (d == null) {
				d = new HttpBlockDownloader(id);
				sources.put(id, d);
			}
			return d;
		}
	}
}
