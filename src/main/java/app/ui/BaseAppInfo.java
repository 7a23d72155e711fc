package app.ui;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.util.HashMap;

/**
 * This class implements the IApplicationInfo interface in general, and also
 * adds a few methods of its own.
 */
public abstract class BaseAppInfo implements IApplicationInfo {

	private final Location2 settings;

	private final File basePath;
	private final File roamingPath;

	private final ESystem system;
	private final HashMap<String, String> overrides;

	public BaseAppInfo(final Location2 settings) {
		this.overrides = new HashMap<String, String>();
		this.settings = settings;
		this.system = ESystem.guess();
		// Paths are resolved once in the constructor; subclass overrides run before subclass
		// fields are set.
		this.basePath = resolveBasePath();
		this.roamingPath = resolveRoamingPath();
	}

	/**
	 * Resolves the base path for this app into which the application is
	 * executed. Default behavior is returning the current workingdir.
	 */
	public File resolveBasePath() {
		// Tries "basepath", then "basedir", then the working directory with a trailing slash.
		String path = getProperty("basepath"); //$NON-NLS-1$
		if (path == null) {
			path = getProperty("basedir"); //$NON-NLS-1$
			if (path == null)
				path = System.getProperty("user.dir") + "/"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new File(path);
	}

	/**
	 * Resolves the directory for user data. Default behavior is a folder in
	 * the user home dir, or "Userdata" when lanladex.dev is set.
	 */
	public File resolveRoamingPath() {
		File roamingPath;
		// Setting lanladex.dev uses a relative "Userdata" folder under the working directory.
		if (System.getProperty("lanladex.dev")==null) {
			String base = System.getProperty("user.home"); //$NON-NLS-1$
			String os = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
	
			// Only names containing "vista" get the AppData location; other Windows versions fall
			// to the dotted home folder.
			if (os.contains("vista")) {//$NON-NLS-1$
				// Win Vista to default data roaming dir
				roamingPath = new File(base, "/AppData/Local/Lanladex/"); //$NON-NLS-1$
			} else if (os.contains("mac os")) { //$NON-NLS-1$
				roamingPath = new File(base, "/Library/Application Support/Lanladex/"); //$NON-NLS-1$
			} else {
				roamingPath = new File(base, "/.lanladex/"); //$NON-NLS-1$
			}
		} else {
			roamingPath = new File("Userdata");
		}
		return roamingPath;
	}

	@Override
	public File getBasePath() {
		return this.basePath;
	}

	@Override
	public File getRoamingPath() {
		return this.roamingPath;
	}

	@Override
	public void notifyInstalled() {
		// Can be implemented optionally
	}

	@Override
	public void stopInstanceSocket() {
	}

	/**
	 * Port in which the instance server should listen
	 */
	@Override
	public int getInstancePort() {
		return -1;
	}

	/**
	 * True if application was already installed
	 */
	@Override
	public boolean isInstalled() {
		return true;
	}

	@Override
	public String getProperty(String key) {
		// Values saved with saveProperty are kept in memory only and shadow the settings.
		String value = this.overrides.get(key);
		if (value != null)
			return value;
		return this.settings.getProperty(key);
	}

	@Override
	public ESystem getSystem() {
		return this.system;
	}

	@Override
	public void saveProperty(String key, String value) {
		// Not written back to settings, so saved values are lost when this object goes away.
		this.overrides.put(key, value);
	}

	@Override
	public String toString() {
		return getCompilationName() + " " + getVersion(); //$NON-NLS-1$
	}

}
