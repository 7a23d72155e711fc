package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A complete plain file on disk whose content a blob holds; its pieces can be read back from it
 * and encrypted with the blob's key instead of being downloaded.
 */
public class CachedFile {

	private final File file;
	private final VersionedKey key;
	private final long length;
	private final long modified;

	public CachedFile(File file, VersionedKey key) {
		this.file = file;
		this.key = key;
		this.length = file.length();
		this.modified = file.lastModified();
	}

	public File getFile() {
		return file;
	}

	public VersionedKey getKey() {
		return key;
	}

	/** Whether the file is still there, unchanged since it was stored. */
	public boolean isCurrent() {
		return file.isFile() && file.length() == length && file.lastModified() == modified;
	}

	/** Reads the 32 blocks of the piece from the file, zero-padded, and encrypts them. */
	public Block[] readBlocks(int pieceIndex) throws IOException {
		Block[] blocks = new Block[32];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			long offset = pieceIndex * 32L * 131072;
			for (int i = 0; i < 32; i++) {
				byte[] data = new byte[131072];
				long pos = offset + i * 131072L;
				if (pos < length) {
					in.seek(pos);
					in.readFully(data, 0, (int) Math.min(131072, length - pos));
				}
				blocks[i] = new Block(data).encrypt(key, i);
			}
		} finally {
			in.close();
		}
		return blocks;
	}
}
