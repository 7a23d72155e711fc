package app.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.Set;

/**
 * Part of the stand-in for the cloud servers: a small table of names and values kept in a file of
 * its data folder, written anew on every change.
 */
class StateFile {
	private final File file;
	private final Properties values = new Properties();

	StateFile(File file) throws IOException {
		this.file = file;
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			}
		}
	}

	synchronized String get(String name) {
		return values.getProperty(name);
	}

	synchronized Set<String> names() {
		return values.stringPropertyNames();
	}

	synchronized void put(String name, String value) throws IOException {
		values.setProperty(name, value);
		save();
	}

	synchronized void remove(String name) throws IOException {
		values.remove(name);
		save();
	}

	private void save() throws IOException {
		File temp = new File(file.getPath() + ".tmp");
		try (OutputStream out = new FileOutputStream(temp)) {
			values.store(out, null);
		}
		Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}
}
