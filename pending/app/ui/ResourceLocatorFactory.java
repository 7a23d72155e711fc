package app.ui;

class ResourceLocatorFactory extends ResourceLocator
{
	final CacheController owner;
	final PathResolver resolver;

	ResourceLocatorFactory(CacheController owner, ScanSettings config, FolderBase view,
		FolderImpl control, CancellableMonitor statistics, PathResolver resolver)
	{
		super(config, view, control, statistics);

		this.owner = owner;
		this.resolver = resolver;
	}

	@Override
	public FileName resolvePath(String path)
		throws TaskAbortException
	{
		// Path resolution is delegated entirely to the given resolver.
		return this.resolver.resolve(path);
	}
}
