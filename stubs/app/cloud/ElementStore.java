package app.cloud;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.AbstractRecord2;
import app.ui.Comment;
import app.ui.ElementKey;
import app.ui.ElementsMessage;
import app.ui.FileItem;
import app.ui.Footprint;
import app.ui.KeyLocation;
import app.ui.LockRecord;
import app.ui.StampEntry;
import app.ui.VersionedMeta;

/**
 * Part of the stand-in for the cloud servers: the stored elements, each under its key as the bytes
 * a client wrote, with the owner (the tree it belongs to), the element's own version and salt as
 * its plain part says, and the owner's stamp of the write. Every owner counts its writes; a
 * client asks which elements changed since the count it knows. A write keeps the version it
 * replaces, and a deletion keeps the last one, so earlier versions can be read back. One file per
 * element, one per kept version, in its folder.
 */
public class ElementStore {

	/** An element's current state: its bytes (the last ones when deleted) and where it stands. */
	public static final class Stored {
		public final ElementKey owner;
		public final byte[] bytes;
		public final int version;
		public final int salt;
		public final int stamp;
		public final boolean deleted;

		Stored(ElementKey owner, byte[] bytes, int version, int salt, int stamp, boolean deleted) {
			this.owner = owner;
			this.bytes = bytes;
			this.version = version;
			this.salt = salt;
			this.stamp = stamp;
			this.deleted = deleted;
		}

		/** The element as the client's own codec reads it, still locked with the client's key. */
		public VersionedMeta read() {
			return AbstractRecord2.deserialize(ByteBuffer.wrap(bytes));
		}
	}

	private final File dir;
	private final Map<ElementKey, Stored> elements = new HashMap<ElementKey, Stored>();
	private final StateFile stamps;

	ElementStore(File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		this.stamps = new StateFile(new File(dir.getParentFile(), "stamps.properties"));
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().indexOf('.') < 0)
				load(file);
		}
	}

	private void load(File file) throws IOException {
		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		ElementKey key = ElementKey.readKey(in);
		ElementKey owner = ElementKey.readKey(in);
		int version = in.getInt();
		int salt = in.getInt();
		int stamp = in.getInt();
		boolean deleted = in.get() != 0;
		byte[] bytes = new byte[in.remaining()];
		in.get(bytes);
		elements.put(key, new Stored(owner, bytes, version, salt, stamp, deleted));
	}

	/** The element's current state, deleted or not; null when it was never written. */
	public synchronized Stored get(ElementKey key) {
		return elements.get(key);
	}

	/** The bytes of an earlier version of the element, or null when none is kept. */
	public synchronized byte[] earlier(ElementKey key, int version) throws IOException {
		Stored current = elements.get(key);
		if (current != null && current.version == version)
			return current.bytes;
		File file = new File(dir, name(key) + ".v" + version);
		return file.exists() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** How many writes the owner's tree has had. */
	public synchronized int getStamp(ElementKey owner) {
		String stamp = stamps.get(owner.toString());
		return stamp == null ? 0 : Integer.parseInt(stamp);
	}

	/** The owner's elements written or deleted after the given stamp, with their versions. */
	public synchronized StampEntry[] changesSince(ElementKey owner, int stamp) {
		List<StampEntry> changes = new ArrayList<StampEntry>();
		for (Map.Entry<ElementKey, Stored> e : elements.entrySet()) {
			if (e.getValue().owner.equals(owner) && e.getValue().stamp > stamp)
				changes.add(new StampEntry(e.getKey(), e.getValue().version));
		}
		return changes.toArray(new StampEntry[0]);
	}

	/** The bytes of the owner's elements that are not deleted, in all. */
	public synchronized long usedBy(ElementKey owner) {
		long used = 0;
		for (Stored stored : elements.values()) {
			if (stored.owner.equals(owner) && !stored.deleted)
				used += stored.bytes.length;
		}
		return used;
	}

	/**
	 * Applies a transaction's footprint as one write of its owner's tree. Every element it
	 * replaces must be stored at the version its location names, every element it locks at the
	 * version and salt of the lock, every element it creates new and every one it deletes
	 * present; otherwise nothing is written and the stale elements are refused with their stored
	 * versions.
	 */
	public synchronized void apply(Footprint footprint) throws IOException {
		ElementKey owner = footprint.getOwner();
		KeyLocation[] targets = footprint.getTargets();
		ElementKey[] created = footprint.getCreatedKeys();
		List<StampEntry> stale = new ArrayList<StampEntry>();
		for (KeyLocation target : targets)
			check(stale, () -> builtOn(target));
		for (LockRecord lock : footprint.getLocks()) {
			check(stale, () -> {
				Stored stored = current(lock.getLockId());
				if (stored.version != lock.getVersion() || stored.salt != lock.getFlags())
					throw new ElementsMessage(lock.getLockId(), stored.version, stored.salt);
			});
		}
		for (ElementKey key : created) {
			Stored stored = elements.get(key);
			if (stored != null && !stored.deleted)
				stale.add(new StampEntry(key, stored.version));
		}
		for (ElementKey key : footprint.getDeletionKeys())
			check(stale, () -> current(key));
		if (!stale.isEmpty())
			throw new ElementsMessage(stale.toArray(new StampEntry[0]));

		int stamp = getStamp(owner) + 1;
		stamps.put(owner.toString(), Integer.toString(stamp));
		for (int i = 0; i < created.length; i++)
			write(created[i], owner, footprint.getCreatedBytes()[i], stamp);
		for (int i = 0; i < targets.length; i++)
			write(targets[i].key, elements.get(targets[i].key).owner, footprint.getTargetBytes()[i], stamp);
		for (ElementKey key : footprint.getDeletionKeys()) {
			Stored stored = elements.get(key);
			store(key, new Stored(stored.owner, stored.bytes, stored.version, stored.salt, stamp, true));
		}
	}

	/** Runs a check of the footprint, adding the elements it finds stale, with their current stamps, to the list. */
	private static void check(List<StampEntry> stale, Runnable check) {
		try {
			check.run();
		} catch (ElementsMessage e) {
			stale.addAll(Arrays.asList(e.getElements()));
		}
	}

	/** Deletes the owner's elements but its own record, as one write of its tree. */
	public synchronized void deleteTree(ElementKey owner) throws IOException {
		int stamp = getStamp(owner) + 1;
		stamps.put(owner.toString(), Integer.toString(stamp));
		for (Map.Entry<ElementKey, Stored> e : new ArrayList<Map.Entry<ElementKey, Stored>>(elements.entrySet())) {
			Stored stored = e.getValue();
			if (stored.owner.equals(owner) && !stored.deleted && !e.getKey().equals(owner))
				store(e.getKey(), new Stored(owner, stored.bytes, stored.version, stored.salt, stamp, true));
		}
	}

	/**
	 * Stores a comment under its own key, in the tree of the element it is written on, and lists
	 * its key first among that element's comments, as the element's new version the location
	 * names: one write of the tree, the element checked as for a footprint. Returns the tree.
	 */
	public synchronized ElementKey comment(KeyLocation target, Comment comment) throws IOException {
		Stored stored = builtOn(target);
		FileItem item = (FileItem) stored.read();
		item.addParent(comment.getEntry());
		item.moveTo(target);
		int stamp = getStamp(stored.owner) + 1;
		stamps.put(stored.owner.toString(), Integer.toString(stamp));
		write(comment.getEntry(), stored.owner, bytes(comment, 0), stamp);
		write(target.key, stored.owner, bytes(item, stored.bytes.length), stamp);
		return stored.owner;
	}

	private static byte[] bytes(AbstractRecord2 record, int size) {
		ByteBuffer out = ByteBuffer.allocate(size + 65536);
		record.toBytes(out);
		return Arrays.copyOf(out.array(), out.position());
	}

	/** The stored element a location replaces; a location names the new version, the new salt and the salt it replaces. */
	private Stored builtOn(KeyLocation target) {
		Stored stored = current(target.key);
		if (stored.version != target.offset - 1 || stored.salt != target.count)
			throw new ElementsMessage(target.key, stored.version, stored.salt);
		return stored;
	}

	/** The stored element a transaction builds on; one not stored is stale as version 0. */
	private Stored current(ElementKey key) {
		Stored stored = elements.get(key);
		if (stored == null || stored.deleted)
			throw new ElementsMessage(key, 0);
		return stored;
	}

	private void write(ElementKey key, ElementKey owner, byte[] bytes, int stamp) throws IOException {
		Stored previous = elements.get(key);
		if (previous != null)
			Files.write(new File(dir, name(key) + ".v" + previous.version).toPath(), previous.bytes);
		Stored stored = new Stored(owner, bytes, 0, 0, stamp, false);
		VersionedMeta meta = stored.read();
		store(key, new Stored(owner, bytes, meta.getSlot(), meta.getNonce(), stamp, false));
	}

	private void store(ElementKey key, Stored stored) throws IOException {
		ByteBuffer out = ByteBuffer.allocate(64 + stored.bytes.length);
		key.toBytes(out);
		stored.owner.toBytes(out);
		out.putInt(stored.version).putInt(stored.salt).putInt(stored.stamp).put((byte) (stored.deleted ? 1 : 0)).put(stored.bytes);
		File file = new File(dir, name(key));
		File temp = new File(dir, name(key) + ".tmp");
		Files.write(temp.toPath(), Arrays.copyOf(out.array(), out.position()));
		Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		elements.put(key, stored);
	}

	private static String name(ElementKey key) {
		return key.getId() + "_" + key.getCreatingMachine() + "_" + key.getElementType();
	}
}
