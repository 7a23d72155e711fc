/*
 * Captures a file's modification time, hidden flag and name for one export of a ManagedFile's
 * changes; size and content stream come from the file each time they are asked for.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A one-time snapshot of a file node used to save changes to the given node.
 */
class FileSnapshot extends BaseEntry  {
    final long modifiedTime;
	final boolean hidden;
	final String fileName;
	final ManagedFile file;

	FileSnapshot(ManagedFile file, long date, boolean hidden, String name) {
        super();
		this.file = file;
		this.modifiedTime = date;
		this.hidden = hidden;
		this.fileName = name;
	}

	@Override
	public short getType() {
		return 0;
	}

	@Override
	public long lastModified() {
		return modifiedTime;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public long getSize() {
		// Not captured at construction: this is the file's current length, which follows its write
		// buffer when one exists.
		return this.file.length();
	}

	@Override
	public String getName() {
		return this.fileName;
	}

	@Override
	public InputStream openStream() throws IOException {
		return new FileStreamReader(file, Priority.ASAP, true);
	}
}
