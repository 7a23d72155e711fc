/*
 * File-tree importer that maps path strings to file names through its DataSource, and rethrows an
 * abort from that lookup as a new TaskAbortException.
 */
package app.ui;

class ResolvingSource extends FileTreeImporter {

	final DataSource resolver;
	final ItemProblemTask owner;

	ResolvingSource(ItemProblemTask owner, ScanSettings ssettings,
			FolderBase localSystem, FolderImpl tagCollector,
			CancellableMonitor monitor, DataSource resolver) {
		super(ssettings, localSystem, tagCollector, monitor);
		this.owner = owner;
		this.resolver = resolver;
	}

	@Override
	public FileName toPath(String path) throws TaskAbortException {
		try {
			return resolver.findByName(path);
		} catch (TaskAbortException e) {
			throw new TaskAbortException();
		}
	}

}
