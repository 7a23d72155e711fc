package app.ui;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the IApplicationInfo interface in general, and also
 * adds a few methods of its own.
 */
public abstract class BaseAppInfo implements IApplicationInfo {

	private static final Logger log = LoggerFactory.getLogger(BaseAppInfo.class);

	private final Location2 settings;

	private final File basePath;
	private final File roamingPath;

	private final ESystem system;
	private final HashMap<String, String> overrides;
	private final Properties saved = new Properties();

	public BaseAppInfo(final Location2 settings) {
		this.overrides = new HashMap<String, String>();
		this.settings = settings;
		this.system = ESystem.guess();
		// Paths are resolved once in the constructor; subclass overrides run before subclass
		// fields are set.
		this.basePath = resolveBasePath();
		this.roamingPath = resolveRoamingPath();
		try (InputStream in = new FileInputStream(getSavedFile())) {
			this.saved.load(in);
		} catch (IOException e) {
			// nothing saved yet
		}
	}

	/** The properties saved with saveProperty, kept in the base path for the next start. */
	private File getSavedFile() {
		return new File(this.basePath, ESystem.CONFIG_FILENAME);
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
		// Values saved with saveProperty shadow the settings; those saved at an earlier start
		// only fill in what the settings leave unset.
		String value = this.overrides.get(key);
		if (value != null)
			return value;
		value = this.settings.getProperty(key);
		return value != null ? value : this.saved.getProperty(key);
	}

	@Override
	public ESystem getSystem() {
		return this.system;
	}

	@Override
	public void saveProperty(String key, String value) {
		this.overrides.put(key, value);
		this.saved.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(getSavedFile())) {
			this.saved.store(out, null);
		} catch (IOException e) {
			log.warn("saveProperty " + key, e);
		}
	}

	@Override
	public String toString() {
		return getCompilationName() + " " + getVersion(); //$NON-NLS-1$
	}

}
