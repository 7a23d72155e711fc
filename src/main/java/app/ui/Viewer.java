package app.ui;

import java.io.File;

/**
 * Content of one file version that can be opened locally: its size, a local copy's path and
 * saving a copy into a folder.
 */
public interface Viewer {

	long length();

	/**
	 * Returns the path of an existing local copy under the given base folder, or null when there
	 * is none.
	 */
	String getAttribute(String attribute);

	File saveInto(File parent, FileName name, boolean overwrite, CancellableMonitor monitor) throws FileAccessException3;
}
