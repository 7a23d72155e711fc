/*
 * Wraps an int identifier with 4-byte serialization, fixed-width hex text, numeric ordering and a
 * DataCenter lookup from its top byte. Reading -1 yields the shared NONE instance.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Locale;

public final class DataId implements Comparable {
	public static final DataId NONE = new DataId(-1);
	private final int id;

	public DataId(int id) {
		this.id = id;
	}

	public static DataId read(ByteBuffer buf) {
		int n = buf.getInt();
		if (NONE.id == n) {
			return NONE;
		}
		return new DataId(n);
	}

	public void toBytes(ByteBuffer buf) {
		buf.putInt(id);
	}

	public String toHex() {
		StringBuilder b = new StringBuilder(Integer.toHexString(id).toUpperCase(Locale.ENGLISH));
		// Left-pads to 8 digits: id 255 gives "FF" and then "000000FF"; negative ids already have
		// 8.
		while (b.length() < 8) {
			b.insert(0, "0");
		}
		return b.toString();
	}

	public DataCenter getCenter() {
		// The unsigned shift keeps only the top 8 bits, so 0x02000010 gives ordinal 2.
		int ordinal = id >>> 24;
		DataCenter[] values = DataCenter.values();
		assert ordinal >= 0 && ordinal < values.length : "ordinal of EDataCenter out of range: " + ordinal;
		return values[ordinal];
	}

	// ///////////////////////////////////////////////////////////////////////
	// Object overrides
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			// With assertions on, a non-null argument of another class fails here; otherwise the
			// result is false.
			assert obj == null || getClass() == obj.getClass() : obj;
			return false;
		} else {
			return id == ((DataId) obj).id;
		}
	}

	@Override
	public String toString() {
		return this.toHex();
	}

	public int compare(DataId o) {
		int that = o.id;
		if (id > that) {
			return 1;
		} else if (id < that) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public int compareTo(Object o) {
		return compare((DataId) o);
	}
}
