package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stored file's current content as a FileEntry3, read through the file's cache.
 */
public class ResourceFile implements FileEntry3 {

	private final FileNode2 node;

	public ResourceFile(FileNode2 node) {
		this.node = node;
	}

	@Override
	public String getName() {
		return this.node.getDisplayName(true);
	}

	@Override
	public String getPath() {
		try {
			return this.node.getPath().toString();
		} catch (ContentException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public long getSize() {
		return this.node.getSize();
	}

	@Override
	public long lastModified() {
		return this.node.getModificationDate();
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public InputStream openStream() throws IOException {
		return this.node.getCache().getStream();
	}
}
