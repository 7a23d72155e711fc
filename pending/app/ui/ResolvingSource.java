package app.ui;

/**
 * Folder scanner that hands path resolution to the given resolver.
 */
class ResolvingSource extends FolderScanner {

	final PathResolver resolver;
	final TaskOwner owner;

	ResolvingSource(TaskOwner owner, ScanSettings ssettings,
			FolderBase localSystem, FolderImpl tagCollector,
			CancellableMonitor monitor, PathResolver resolver) {
		super(ssettings, localSystem, tagCollector, monitor);
		this.owner = owner;
		this.resolver = resolver;
	}

	public FileName resolve(String path) throws TaskAbortException {
		return resolver.resolveName(path);
	}

}
