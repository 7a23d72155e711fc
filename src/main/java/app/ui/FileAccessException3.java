/*
 * IOException that records which file was involved; it carries no message or cause.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class FileAccessException3 extends IOException {
	private File file;

	public FileAccessException3(File file) {
		this.file = file;
	}

	public File getFile() {
		return this.file;
	}
}
