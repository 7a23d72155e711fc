/*
 * A NamedFileEntry whose lastModified() returns the timestamp fixed at construction instead of the
 * underlying file's own value.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A file with custom last modified.
 * 
 */
public class LastModifiedFile extends NamedFileEntry {

	private long lastModified;

	public LastModifiedFile(File file, String name, long lastModified) throws FileNotFoundException {
		super(file, name);
		this.lastModified = lastModified;
	}

	@Override
	public long lastModified() {
		return lastModified;
	}

}
