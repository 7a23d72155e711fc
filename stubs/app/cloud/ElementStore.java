package app.cloud;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import app.ui.ElementKey;

/**
 * Part of the stand-in for the cloud servers: the stored elements, each under its key as the bytes
 * a client wrote, with a version that counts its writes. One file per element in its folder.
 */
public class ElementStore {

	/** An element's stored bytes and how many times it was written. */
	public static final class Stored {
		public final byte[] bytes;
		public final int version;

		Stored(byte[] bytes, int version) {
			this.bytes = bytes;
			this.version = version;
		}
	}

	private final File dir;
	private final Map<ElementKey, Stored> cache = new HashMap<ElementKey, Stored>();

	ElementStore(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public synchronized Stored get(ElementKey key) throws IOException {
		Stored stored = cache.get(key);
		if (stored == null) {
			File file = fileOf(key);
			if (!file.exists())
				return null;
			ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
			int version = in.getInt();
			byte[] bytes = new byte[in.remaining()];
			in.get(bytes);
			stored = new Stored(bytes, version);
			cache.put(key, stored);
		}
		return stored;
	}

	/** Stores the bytes as the element's next version. */
	public synchronized void put(ElementKey key, byte[] bytes) throws IOException {
		Stored previous = get(key);
		Stored stored = new Stored(bytes, previous == null ? 1 : previous.version + 1);
		File file = fileOf(key);
		File temp = new File(dir, file.getName() + ".tmp");
		Files.write(temp.toPath(), ByteBuffer.allocate(4 + bytes.length).putInt(stored.version).put(bytes).array());
		Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		cache.put(key, stored);
	}

	private File fileOf(ElementKey key) {
		return new File(dir, key.getId() + "_" + key.getCreatingMachine() + "_" + key.getElementType());
	}
}
