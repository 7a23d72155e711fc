/*
 * Caching folder whose openFile ignores the name and wraps the selection object, which must be a
 * java.io.File, in a file entry.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;

class FileResourceFactory extends CachingFolder {

	final ItemProblemTask owner;

	FileResourceFactory(ItemProblemTask owner,
			CancellableMonitor monitor, DataSource source) {
		super(monitor, source);
		this.owner = owner;
	}

	@Override
	public BaseEntry openFile(FileName name, Object forSelection)
			throws FileNotFoundException {
		return new FileEntry2((File) forSelection);
	}
}
