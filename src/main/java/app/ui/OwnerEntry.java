/*
 * Pairs a content hash and type with a lookup key, stored as a version byte 2, the type byte, the
 * hash and the key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class OwnerEntry {
	
	public HashKey value;
	public byte type;
	public KeyPair lookupKey;
	
	public OwnerEntry(BaseContent et, KeyPair key) {
		assert et.getType() != 5;
		value = et.getHash();
		type = et.getType();
		lookupKey = key;
		assert key.getElement().matchesType((byte) 18);
	}

	public OwnerEntry(ByteBuffer buf) {
		// The leading byte must be 2, matching toBytes; only the assert checks it.
		byte v = buf.get(); assert v == 2;
		type = buf.get();
		value = HashKey.read(buf);
		lookupKey = KeyPair.read(buf);
	}

	public static OwnerEntry fromBuffer(ByteBuffer b) {
		return new OwnerEntry(b);
	}

	public void toBytes(ByteBuffer b) {
		b.put((byte)2);
		b.put(type);
		value.toBytes(b);
		lookupKey.toBytes(b);
	}
}
