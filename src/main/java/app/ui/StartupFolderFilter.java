/*
 * Accepts directories whose lower-cased name contains "start" anywhere, so "Startup" and
 * "Autostart" both match; files never do.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;

class StartupFolderFilter implements FileFilter {

	final StartupManager owner;

	StartupFolderFilter(StartupManager owner) {
		this.owner = owner;
	}

	public boolean accept(File pathname) {
		if (pathname.isDirectory()) {
			String lowerCase = pathname.getName().toLowerCase();
			return lowerCase.contains("start");
		}
		return false;
	}
}
