package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file's content and attributes as a source for import, thumbnails and conflict checks.
 */
public interface FileEntry3 {
	String getName();

	String getPath();

	long getSize();

	long lastModified();

	boolean isHidden();

	InputStream openStream() throws IOException;

	/**
	 * Releases what the entry holds open; entries that hold nothing keep this.
	 */
	default void dispose() {
	}
}
