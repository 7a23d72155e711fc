package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

/**
 * Manages the paths of the application
 *
 */
public class ClientPaths {
	/**
	 * Holds the first paths built; later calls to create with other paths return this same
	 * instance unchanged.
	 */
	private static ClientPaths instance;
	private File userHome;
	private File basePath;
	private File cachePath;

	/**
	 * Both folders are created when missing, so a failure here leaves no instance behind.
	 */
	private ClientPaths(File basePath, File userHome) throws IoFailureException2 {
		super();
		this.basePath = basePath;
		this.userHome = userHome;
		FileUtil.ensureDirectory(userHome);
		FileUtil.ensureDirectory(basePath);
	}

	private static ClientPaths initialize(File path, File userHome) throws IoFailureException2 {
		if (instance == null) instance = new ClientPaths(path, userHome);
		return instance;
	}

	public static ClientPaths create(IApplicationInfo info) throws IoFailureException2 {
		// A null info falls back to a relative "Vaultbox" folder under the working directory, with
		// the roaming folder inside it.
		return info == null ?
				initialize(new File("Vaultbox"), new File("Vaultbox", "Roaming")) :
				initialize(info.getBasePath(), info.getRoamingPath());
	}

	/**
	 * @return the ClientPaths instance
	 */
	public static synchronized ClientPaths getInstance() {
		// Not synchronized with create, so a concurrent create call can still race this check.
		if (instance == null) {
			try {
				create(null);
			} catch (IOException ex) {
				throw new LinkedRuntimeException(ex);
			}
		}
		return instance;
	}

	/**
	 * @return the data folder below the base path
	 */
	public File getDataPath() {
		return new File(basePath, "Data/");
	}

	/**
	 * @return the user home folder
	 */
	public File getUserHome() {
		return userHome;
	}

	/**
	 *
	 * @return the application base path
	 */
	public File getBasePath() {
		return basePath;
	}

	/**
	 *
	 * @return the cache folder
	 */
	public File getCachePath() {
		// Never assigned in this class, so this returns null unless set elsewhere.
		return cachePath;
	}

	/**
	 * @return the folder to use when no custom user is implied
	 */
	public File getDefaultUserPath() {
		return new File(userHome, "defaultUser");
	}
}
