/*
 * A caching folder whose openFile ignores the path and opens a FileEntry2 on the cache id. The
 * cache id must be a java.io.File, or the cast fails.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;

class FileStreamFactory extends CachingFolder
{
	final FileProblemTask owner;

	FileStreamFactory(FileProblemTask owner, CancellableMonitor statistics, DataSource key)
	{
		super(statistics, key);
		this.owner = owner;
	}

	@Override
	public BaseEntry openFile(FileName path, Object cacheId)
		throws FileNotFoundException
	{
		return new FileEntry2((File) cacheId);
	}
}
