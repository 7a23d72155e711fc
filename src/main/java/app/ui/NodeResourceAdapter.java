package app.ui;

import com.lanladex.roof.fileio.FileIOInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapts a FileNode3 to FileEntry3 by wrapping checked ContentException in unchecked exceptions.
 */
public class NodeResourceAdapter implements FileEntry3 {

	private final FileNode3 node;

	public NodeResourceAdapter(FileNode3 node) {
		this.node = node;
	}

	@Override
	public String getName() {
		try {
			return this.node.getPath().getName();
		} catch (ContentException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public InputStream openStream() throws IOException {
		// Nodes that are neither a cloud file nor a file on the device have no readable content, so
		// callers must handle a null stream.
		if (this.node instanceof FileNodeWrapper) {
			try {
				return ((FileNodeWrapper) this.node).getFileContent().getStream();
			} catch (ContentException e) {
				throw new RuntimeException(e);
			}
		}
		if (this.node instanceof RoofFile) {
			RoofFile file = (RoofFile) this.node;
			try {
				return new FileIOInputStream(file.getFileIO(), file.getSize(), file.getItemId(), RoofFile.READ_TIMEOUT_MS);
			} catch (ContentException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	@Override
	public long getSize() {
		try {
			return this.node.getSize();
		} catch (ContentException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getPath() {
		// The dead throw keeps the InterruptedException catch compiling; both exceptions are
		// wrapped in LinkedRuntimeException here, unlike the other methods.
		try {
			// the call does not declare this exception; keeps its catch below legal
			if (false) {
				throw (InterruptedException) null;
			}
			return this.node.getPath().toString();
		} catch (ContentException e) {
			throw new LinkedRuntimeException(e);
		} catch (InterruptedException e) {
			throw new LinkedRuntimeException(e);
		}
	}

	@Override
	public long lastModified() {
		try {
			// the call does not declare this exception; keeps its catch below legal
			if (false) {
				throw (ContentException) null;
			}
			return this.node.getModificationDate();
		} catch (ContentException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isHidden() {
		return false;
	}
}
