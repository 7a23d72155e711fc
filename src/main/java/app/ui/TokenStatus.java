/*
 * Token states that serialise as a single byte holding the ordinal, so reordering the constants
 * changes the encoding.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum TokenStatus {
	VALID, EXPIRED, REVOKED, UNKNOWN;

	public void toBytes(final ByteBuffer buffer) {
		buffer.put((byte) this.ordinal());
	}

	public static TokenStatus read(final ByteBuffer buffer) {
		// The byte is read as signed; any value outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		return values()[buffer.get()];
	}
}
