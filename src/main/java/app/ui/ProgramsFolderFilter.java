/*
 * Accepts only directories whose lower-cased name contains "prog", such as "Programs" or
 * "Programme"; plain files are always rejected.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;

class ProgramsFolderFilter implements FileFilter {
	final StartupManager owner;

	ProgramsFolderFilter(StartupManager owner) {
		this.owner = owner;
	}

	public boolean accept(File pathname) {
		if (pathname.isDirectory()) {
			String lowerCase = pathname.getName().toLowerCase();
			return lowerCase.contains("prog");
		}
		return false;
	}
}
