/*
 * A file tree importer that resolves path strings through the given DataSource. A
 * TaskAbortException from the lookup is replaced by a new one created with no arguments.
 */
package app.ui;

class ResourceLocatorFactory extends FileTreeImporter
{
	final FileProblemTask owner;
	final DataSource resolver;

	ResourceLocatorFactory(FileProblemTask owner, ScanSettings config, FolderBase view,
		FolderImpl control, CancellableMonitor statistics, DataSource resolver)
	{
		super(config, view, control, statistics);

		this.owner = owner;
		this.resolver = resolver;
	}

	@Override
	public FileName toPath(String path) throws TaskAbortException
	{
		try {
			return this.resolver.findByName(path);
		} catch (TaskAbortException e) {
			throw new TaskAbortException();
		}
	}
}
