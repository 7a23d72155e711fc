/*
 * Accepts directories whose lower-cased name starts with "start" or contains "menu", so "Start
 * Menu" matches; files never do.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;

class StartMenuFilter implements FileFilter {
	final StartupManager owner;

	StartMenuFilter(StartupManager owner) {
		this.owner = owner;
	}

	public boolean accept(File pathname) {
		if (pathname.isDirectory()) {
			String lowerCase = pathname.getName().toLowerCase();
			return lowerCase.startsWith("start") || lowerCase.contains("menu");
		}
		return false;
	}
}
