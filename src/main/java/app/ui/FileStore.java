/*
 * Append-only key-value log kept in one file: each put appends a FileEntry record, and each get
 * scans the whole file and keeps the last record for the key. Cleanup reads all records into a map
 * keyed by int, so the latest record per key survives. It writes them to a ".repl" sibling and
 * renames that over the file. All public methods synchronize on the instance, so appends, scans
 * and rewrites of one store never interleave.
 */
package app.ui;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStore {
	private static final Logger log = LoggerFactory.getLogger(FileStore.class);
	private static final MessageSerializer messageSerializer = new MessageSerializer();
	private File file;

	public FileStore(File fileName) {
		// If a ".repl" file was left behind by a rewrite that did not finish, it replaces the main
		// file before first use.
		file = replaceFile(fileName, new File(fileName.getAbsoluteFile() + ".repl"));
	}

	public synchronized void put(int key, AbstractRecord2 message) {
		// A null message is stored as an empty value; getValue reports that as null, so get
		// returns null for it.
		putBytes(key, message == null ? new byte[0] : messageSerializer.encode(message));
	}

	public synchronized void putBytes(int key, byte[] value) {
		try {
			// Append mode adds the record at the end, and older records for the same key stay
			// until cleanup.
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				FileEntry fe = new FileEntry(key, value);
				// Key 8 is written with useEncryption set, so its mode byte is 0; other keys with
				// non-empty values get mode 2.
				fe.writeTo(fos, key == 8);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			throw new LinkedRuntimeException(new CacheLockException(e, file));
		}
	}

	public synchronized AbstractRecord2 get(int key) {
		return (AbstractRecord2) messageSerializer.fromBytes(getBytes(key));
	}

	public synchronized byte[] getBytes(int key) {
		int totalCount = 0;
		try {
			byte[] value = null;

			FileInputStream fis = new FileInputStream(file);
			try {
				try {
					// Ends only through the EOFException that FileEntry throws at the end of the
					// data; a later match overwrites value, so the newest record wins.
					for (;;) {
						FileEntry fe = new FileEntry(fis);
						if (fe.getKey() == key) {
							totalCount++;
							value = fe.getValue();
						}
					}
				} finally {
					fis.close();
				}
			} catch (EOFException eof) {
				// end of file reached
			} catch (CorruptFileException cfe) {
				log.error("file corrupt", cfe);
				// Cleanup keeps the records read before the corrupt one and drops everything after
				// it.
				cleanup();
			}

			// If ever the files gets too big, have it cleaned up.
			if (totalCount > 5 && file.length() > 3000) cleanup();

			return value;
		} catch (FileNotFoundException x) {
			// A missing file just means nothing has been stored yet; a file that exists but cannot
			// be opened is an error.
			if (file.exists()) {
				throw new LinkedRuntimeException(new CacheLockException(x, file));
			} else {
				return null;
			}
		} catch (IOException e) {
			throw new LinkedRuntimeException(new CacheLockException(e, file));
		}
	}

	/**
	 * Removes duplicated entries, keeping the last entry per key.
	 */
	public synchronized void cleanup() {
		try {
			TIntObjectHashMap<FileEntry> map = new TIntObjectHashMap<FileEntry>();

			FileInputStream fis = new FileInputStream(file);
			try {
				for (;;) {
					try {
						FileEntry fe = new FileEntry(fis);
						// A later record replaces an earlier one in the map, so only the last
						// record per key is kept.
						map.put(fe.getKey(), fe);
					} catch (EOFException eof) {
						break;
					} catch (CorruptFileException cfe) {
						// Stop at the first corrupt record; only the records before it are
						// rewritten.
						break;
					}
				}
			} finally {
				fis.close();
			}

			rewrite(map);
		} catch (IOException e) {
			throw new LinkedRuntimeException(new CacheLockException(e, file));
		}
	}

	private void rewrite(TIntObjectHashMap<FileEntry> map) throws IOException {
		File tempfile = new File(file.getAbsoluteFile() + ".repl");
		FileOutputStream fos = new FileOutputStream(tempfile);
		try {
			// Map key order is unspecified, so records may come out in a different order, which is
			// harmless since each key now has one record.
			int[] keys = map.keys();
			for (int key : keys) {
				FileEntry fe = map.get(key);
				if (fe != null) fe.writeTo(fos, fe.getKey() == 8);
			}
		} finally {
			fos.close();
		}

		file = replaceFile(file, tempfile);
	}

	/** @return dest */
	private File replaceFile(File dest, File repl) {
		if (repl.exists()) {
			// Delete first so the rename has a free target; a failed delete is accepted only when
			// the file is already gone.
			if (dest.delete() || !dest.exists()) {
				try {
					FileUtil.renameWithRetry(repl, dest, 5000);
				} catch (InterruptedException e) {
					throw new RuntimeException("Rename failed", e);
				}
			} else {
				throw new LinkedRuntimeException("Could not delete " + dest.getAbsolutePath());
			}
			return dest;
		} else {
			// nothing to replace
			return dest;
		}
	}
}
