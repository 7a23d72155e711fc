/*
 * Matches paths under the settings root or the client base path, paths that
 * pathChecker.isLanladexPath accepts, and fuse-hidden or partial-file names anywhere. Both
 * prefixes are resolved once in the constructor: canonical when possible, absolute when
 * canonicalization throws IOException. The checker is taken once from the network service and may
 * stay null. Each call rebuilds the full path from rootPath and the entry's segments using the
 * platform separator.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class RootPathFilter implements EntryFilter {
	private FileSystemService pathChecker;
	private String rootCanonicalPath;
	private String basePath;
	private final String rootPath;

	public RootPathFilter(String root) {
		this.rootPath = root;
		try {
			this.rootCanonicalPath = SettingsHolder.getInstance().getSettings().getRoot().getCanonicalPath();
		}
		catch (IOException e) {
			this.rootCanonicalPath = SettingsHolder.getInstance().getSettings().getRoot().getAbsolutePath();
		}

		if (FacadeApplication.getService(NetworkService.class) != null) {
			NetworkService networkService = FacadeApplication.getService(NetworkService.class);
			if (networkService != null)
			{
				this.pathChecker = networkService.getStateA();
			}
		}

		try {
			this.basePath = ClientPaths.getInstance().getBasePath().getCanonicalPath();
		}
		catch (IOException e) {
			this.basePath = ClientPaths.getInstance().getBasePath().getAbsolutePath();
		}
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isRecursive() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean accepts(SyncItem item, Path path) {
		if (!isEnabled())
		{
			return false;
		}
		return checkPath(path);
	}

	private boolean checkPath(Path path) {
		app.ui.FileName segment = path.getLastSegment();

		String fullPath = this.rootPath;
		if (!path.isRoot())
		{
			// A root path adds no segments, so the root itself is tested as rootPath alone.
			fullPath += File.separatorChar + path.joinWith(File.separatorChar);
		}

	    boolean result = false;
	    if (rootCanonicalPath!="")
	    {
	    	// A separator is appended to both sides so that "/data2" does not pass as lying under
	    	// "/data", while "/data" itself still matches its own prefix.
	    	result |= (fullPath + File.separatorChar).startsWith(rootCanonicalPath + File.separatorChar);
	    }
	    if (basePath!="")
	    {
	    	result |= (fullPath + File.separatorChar).startsWith(basePath + File.separatorChar);
	    }
	    // The checker is consulted only when neither prefix matched, and only if the network
	    // service supplied one.
	    if (!result && pathChecker != null)
	    {
	    	result = pathChecker.isLanladexPath(fullPath);
	    }

	    if (!result)
	    {
	    	// As a last resort, fuse-hidden and partial-file names match wherever they lie.
	    	result = segment.isFuseHiddenName() || segment.isPartFile();
	    }

	    return result;
	}
}
