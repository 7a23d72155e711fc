/*
 * A value pairing a lock key with a version and flags. It is written and read as the key followed
 * by two ints in that order, and equality compares all three parts.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LockRecord {
	private ElementKey lockId;
	private int version;
	private int flags;

	public LockRecord(ElementKey lockId, int version, int flags) {
		this.lockId = lockId;
		this.version = version;
		this.flags = flags;
	}

	/**
	 * Reads in the same order that toBytes writes: key, version, flags.
	 */
	public LockRecord(ByteBuffer buffer) {
		this.lockId = ElementKey.readKey(buffer);
		this.version = buffer.getInt();
		this.flags = buffer.getInt();
	}

	public ElementKey getLockId() {
		return lockId;
	}

	public int getVersion() {
		return version;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * The hash uses only the lock key. This stays consistent with equals, because equal records
	 * always share the same key.
	 */
	@Override
	public int hashCode() {
		return lockId.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LockRecord)) {
			return false;
		}
		LockRecord other = (LockRecord) o;
		return other.lockId.equals(lockId) && other.version == version
				&& other.flags == flags;
	}

	@Override
	public String toString() {
		return "lock " + lockId + ", " + version + ", " + flags;
	}

	public void toBytes(ByteBuffer buffer) {
		lockId.toBytes(buffer);
		buffer.putInt(version);
		buffer.putInt(flags);
	}

	public static LockRecord read(ByteBuffer buffer) {
		return new LockRecord(buffer);
	}
}
