package com.lanladex.loader2.service;

import java.io.File;
import java.io.IOException;

/**
 * 
 * Interface that defines the methods that provide the information about a certain sub-application
 *
 */
public interface IApplicationInfo
{
	// Properties that determine certain modes
	public static final String CONSIDER_INSTALLED = "installed";
	/**
	 * Property keys read through getProperty and written through saveProperty.
	 */
	public static final String COMPILATION = "compilation";
	public static final String NOUPDATE = "noupdate";

	public static final String PASSWORD = "password";
	public static final String CLASS = "class";
	public static final String BUILD = "build";

	// Specify paths
	public static final String BASE_PATH = "basepath";
	public static final String ROAM_PATH = "roampath";
	public static final String LOADER_URL = "server";
	
	public static final String STARTUP_SCRIPT = "starter";
	public static final String OLD_BASE = "oldbase";
	public static final String OLD_USER = "olduser";

	public static final String DELAY = "delay";

	// UI MOde
	public static final String PLAIN = "plaintext";
	public static final String SILENT = "silent";
	public static final String NOGUI = "nogui";
	public static final String API_ADDRESS = "apiAddress";

	public static final String CONSUME_OUT = "consume-out";

	// running instance detection
	public static final String INSTANCE_PORT = "instanceport";
	public static final String INSTANCE_CODE = "instancecode";
	public static final String TESTVERSION = "testversion";

	/**
	 * Get's the property value for the given property.
	 * @param propertyName to get the value for.
	 * @return the property value.
	 */
	public String getProperty(String propertyName);
	
	/**
	 * @return true if the application is a beta version
	 */
	public boolean isBeta();
	
	/**
	 * @return true if the application is properly installed
	 */
	public boolean isInstalled();
	
	/**
	 * @return the identifier of the os that the application runs on.
	 */
	public ESystem getSystem();

	/**
	 * saves the given key
	 * 
	 * @param key
	 * @param value
	 */
	public void saveProperty(String key, String value);
	
	/**
	 * @return the File object that points to the base path of this application.
	 */
	public File getBasePath() ;

	/**
	 * @return the File object that points to the roaming path of this application.
	 */
	public File getRoamingPath();
	
	/**
	 * @return the port used to detect running instance
	 */
	public int getInstancePort();
	
	/**
	 * forcefully stop the instance socket
	 */
	public void stopInstanceSocket();
	
	/**
	 * Called once installation has finished so the application can be marked installed.
	 */
	public void notifyInstalled();

	/**
	 * @return true if online
	 */
	public boolean isOnline();	
	
	/**
	 * @return the version stamp.
	 */
	public int getVersion();
	
	/**
	 * @return the compilation name.
	 */
	public String getCompilationName();
	
	/**
	 * @return whether this application is in development mode
	 */
	public boolean isDevelopment();

	/**
	 * @return the remote version stamp.
	 */
	public int getRemoteVersionStamp() throws IOException;

	/**
	 * @return the {@link IUpdater} instance that should be used to perform the first update
	 */
	public IUpdater getInitialUpdater();

	/**
	 * Checks whether an update is available for this application.
	 * @return an {@link IUpdater} instance that can be used to apply the update.
	 * @throws AlreadyUptoDateException if no update is available, i.e this is the most recent version.
	 */
	public IUpdater checkUpdate() throws AlreadyUptoDateException, IOException, InterruptedException;
}
