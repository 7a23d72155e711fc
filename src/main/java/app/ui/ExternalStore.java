package app.ui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The plain files on disk known to hold the content of a blob, by content hash.
 */
public class ExternalStore {

	private final Map<ContentKey, CachedFile> files = new HashMap<ContentKey, CachedFile>();

	public synchronized void put(ContentKey key, File file, VersionedKey keys) {
		files.put(key, new CachedFile(file, keys));
	}

	/** The file for the hash, or null when there is none or it has changed since. */
	public synchronized CachedFile getExternal(ContentKey key) {
		CachedFile file = files.get(key);
		if (file != null && !file.isCurrent()) {
			files.remove(key);
			return null;
		}
		return file;
	}

	public synchronized void remove(ContentKey key) {
		files.remove(key);
	}

	public synchronized void clear() {
		files.clear();
	}
}
