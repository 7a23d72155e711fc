/*
 * Describes a file-system entry by name, modification date and size, where the size also encodes
 * the kind: 0 or more is a file, -1 a folder, -2 a missing entry. The factories folder, missing
 * and of build the three kinds, and toBytes and the ByteBuffer constructor write and read a type
 * byte, the name, then the date for files and folders and the size only for files. equals goes
 * through FileUtil's tolerance and ignores the name, while matches demands exact equality of size,
 * date and name.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EntryInfo implements ByteSerializable {
	private final long modificationDate;
	private final long size;
	private final FileName name;

	private EntryInfo(FileName name) {
		this(name, 0, -2); // file does not exist
	}

	private EntryInfo(FileName name, long modificationDate) {
		this(name, modificationDate, -1); // folder
	}

	private EntryInfo(FileName name, long modificationDate, long size) {
		this.name = name;
		this.modificationDate = modificationDate;
		this.size = size;
		// Sizes below -2 have no meaning in this encoding, so the check guards the three kinds.
		assert size >= -2;
	}

	public EntryInfo(ByteBuffer buffer) {
		byte type = buffer.get();
		assert type == TYPE_FILE || type == TYPE_FOLDER || type == TYPE_MISSING;
		this.name = FileName.readName(buffer);
		
		// Missing entries carry no date or size in the bytes, so they are restored as 0 and -2; a
		// folder gets -1 because its size is never stored.
		if (type == TYPE_FILE || type == TYPE_FOLDER) {
			this.modificationDate = buffer.getLong();
			this.size = type == TYPE_FILE ? buffer.getLong() : -1;
		} else {
			this.modificationDate= 0;
			this.size = -2;
		}
	}

	public final boolean isFile() {
		assert(size >= -2): "" + size + "," + -2;
		return size >= 0;
	}

	public final boolean isFolder() {
		return size == -1;
	}

	public final boolean exists() {
		return isFile() || isFolder();
	}

	@Override
	public int hashCode() {
		// equals ignores the name and compares the date only within FileUtil's tolerance, so
		// only the size, which must match exactly, is hashed.
		return Long.hashCode(size);
	}
    
    /**
     * Exact comparison for places where any changed date or name must count as a change, as in
     * LocalItem.checkState.
     */
    public boolean matches(EntryInfo other) {
        return other.size == size && other.modificationDate == modificationDate
                && other.name.equals(name);
    }

	/**
	 * Always use {@link #equalsEntry(EntryInfo)} instead of equals when
	 * comparing entries
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof EntryInfo && equalsEntry((EntryInfo) o);
	}

	public boolean equalsEntry(EntryInfo other) {
		return FileUtil.isWithinTolerance(other.size, size, other.modificationDate, modificationDate);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		if (exists()) {
			buffer.put(isFile() ? TYPE_FILE : TYPE_FOLDER);
			name.toBytes(buffer);
			buffer.putLong(modificationDate);
			if (isFile())
				buffer.putLong(size);
		} else {
			buffer.put(TYPE_MISSING);
			name.toBytes(buffer);
		}
	}

	public static EntryInfo fromBytes(ByteBuffer buffer) {
		return new EntryInfo(buffer);
	}

	public final long getModificationDate() {
		return modificationDate;
	}

	public FileName getName() {
		return name;
	}

	/**
	 * Folders and missing entries report 0 rather than their -1 or -2 markers.
	 */
	public long getSize() {
		return isFile() ? size : 0;
	}

	public static EntryInfo folder(FileName name) {
		return new EntryInfo(name, 0);
	}

	public static EntryInfo missing(FileName name) {
		return new EntryInfo(name);
	}

	public static EntryInfo of(FileName name, long modificationDate, long size) {
		return new EntryInfo(name, modificationDate, size);
	}

	private static final byte TYPE_FILE = 2;
	private static final byte TYPE_FOLDER = 1;
	private static final byte TYPE_MISSING = 3;

	public String toDebugString() {
		return "[" + Long.toString(modificationDate) + ","
				+ Long.toString(size) + "]";
	}

	@Override
	public String toString() {
		if (isFolder())
			return "Folder: " + name;
		else if (isFile())
			return "File: " + name + " of Size: " + size + " modified on: "
					+ modificationDate;
		return name + " does not exist.";
	}

	
}
