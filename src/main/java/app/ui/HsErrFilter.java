package app.ui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts JVM crash log file names.
 */
class HsErrFilter implements FilenameFilter {

	/**
	 * Kept for the owner; accept does not use it.
	 */
	final AbstractMonitor owner;
	
	/**
	 * Creates a file name filter for hs_err_pid (JVM error) logs.
	 * 
	 * @param owner reference to the monitor
	 */
	HsErrFilter(AbstractMonitor owner) {
		
		this.owner = owner;
	
	}

	/**
	 * Checks whether a file is an HS_ERR file. Ignores the directory anyway.
	 * 
	 * @param dir the directory where the file is located
	 * @param name the name of the file
	 * 
	 * @return whether the filename begins with "hs_err_pid"
	 */
	@Override
	public boolean accept(File dir, String name) {
		// Only the name prefix is checked; the directory is ignored.
		return name.startsWith("hs_err_pid");
	}

}
