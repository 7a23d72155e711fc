/*
 * Wraps an int machine id that must be non-negative or one of -7 and -8, stored as a four-byte
 * int. Equality, hashing and ordering use the id alone. toKey builds an element key with -1 in its
 * first and last positions and the id in the middle.
 */
package app.ui;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class MachineId implements Serializable, Comparable {
	
	private final int id;
	
	public MachineId(int id) {
		assert id >= 0 || id == -7 || id == -8;
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public ElementKey toKey() {
		return new ElementKey(-1, id, (byte) -1);
	}

	public int hashCode() {
		return id;
	}

	public boolean equals(Object obj) {
		if (obj instanceof MachineId) {
			return ((MachineId)obj).getId() == id;
		} else
			return false;
	}

	public int compareWith(MachineId another) {
		return this.id - another.getId();
	}
	
	public String toString() {
		return "Machine Id "+id;
	}

	public void toBytes(ByteBuffer b) {
		b.putInt(id);
	}

	public static MachineId read(ByteBuffer in) {
		return new MachineId(in.getInt());
	}

	public int compareTo(Object another) {
		return compareWith((MachineId)another);
	}
}
