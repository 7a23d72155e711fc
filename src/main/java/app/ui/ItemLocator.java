/*
 * Identifies an item by a PieceHash followed by a 10-byte ShortHash, read and written in that
 * order, and exposes the PieceHash's short key as its partition key.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ItemLocator implements PartitionKeyHolder {
	private static final Logger log = LoggerFactory.getLogger(ItemLocator.class);

	private final PieceHash key;
	private final ShortHash hash;

	public ItemLocator(ByteBuffer buf) {
		this.key = new PieceHash(buf);
		this.hash = new ShortHash(buf);
	}

	@Override
	public short getKey() {
		// Partitioning uses only the PieceHash; the ShortHash has no effect on it.
		return key.getKey();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// serialization
	// ///////////////////////////////////////////////////////////////////////////////////////

	public void toBytes(ByteBuffer buf) {
		key.toBytes(buf);
		hash.toBytes(buf);
	}

	public static ItemLocator read(ByteBuffer buf) {
		return new ItemLocator(buf);
	}

	@Override
	public int hashCode() {
		return key.hashCode() ^ hash.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// A null or different-class argument logs an error with a fresh exception's stack trace
		// and yields false instead of throwing.
		if (obj == null || getClass() != obj.getClass()) {
			log.error("Equals was called with " + obj + " as argument. This is most likely a bug.", new Exception());
			return false;
		} else {
			ItemLocator o = (ItemLocator) obj;
			return key.equals(o.key) && hash.equals(o.hash);
		}
	}

	@Override
	public String toString() {
		return key + ", " + hash;
	}
}
