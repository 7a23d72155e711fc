package app.ui;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves blocks from the block cache, then from plain files on disk that hold the blob, and only
 * then from the delegate that downloads them.
 */
public class ExternalStorage implements BlockRequester {

	static final Logger log = LoggerFactory.getLogger(ExternalStorage.class);

	final BlockCache pieceDb;
	final BlockRequester delegate;
	private final ExternalStore store = new ExternalStore();

	public ExternalStorage(File cacheDir, BlockCache pieceDb, BlockRequester delegate) {
		this.pieceDb = pieceDb;
		this.delegate = delegate;
	}

	@Override
	public AsyncResult2<Block, IOException> readBlock(CacheRequest source, int index, Priority priority) {
		AsyncResult2<Block, IOException> result = new AsyncResult2<>();
		source.addCallback(new CacheLoadCallback(this, result, index, source, priority, source.describe().getHash()), index / 32);
		return result;
	}

	ExternalStore getStore() {
		return store;
	}

	boolean verifyChecksum(PieceHash hash, Block[] blocks) {
		return new Piece(blocks).getHash().equals(hash);
	}

	void writeBlocks(PieceHash hash, Block[] blocks) throws IOException {
		pieceDb.writeAll(hash, new Piece(blocks), blocks, false);
	}

	public void storeExternal(ContentKey hash, File file, VersionedKey keys) {
		store.put(hash, file, keys);
	}

	public boolean hasExternal(ContentKey hash) {
		return store.getExternal(hash) != null;
	}

	public String getPath(ContentKey hash, String name) throws IoFailureException2 {
		CachedFile file = store.getExternal(hash);
		if (file == null) {
			throw new IoFailureException2("no file on disk for " + name);
		}
		return file.getFile().getPath();
	}

	public void close() {
		store.clear();
	}
}
