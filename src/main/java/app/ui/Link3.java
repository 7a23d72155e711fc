/*
 * Link entry holding a key and, depending on a one-byte type, a second key, a deprecated versioned
 * key plus a second key, or nothing. The type decides the wire format that toBytes writes and the
 * buffer constructor reads. It also decides how getTargetKey resolves the target: type 4 targets
 * its own key, types 1 and 2 target the second key. Equality, hashing and ordering use only the
 * key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Link3 implements Cloneable, PartitionKeyHolder {
	private static final byte LINK_TYPE_DEPRECATED_VK = 1;
	private static final byte LINK_TYPE_KNOWN_KEY = 2;
	private static final byte LINK_TYPE_UNKNOWN_FILE = 3;
	private static final byte LINK_TYPE_UNKNOWN_DIR = 4;
	
	private byte type;

	@Deprecated
	private VersionedKey extra;
	// can be null
	private ElementKey otherKey;
	// can not be null
	private ElementKey key;

	public Link3(ElementKey key) {
		assert key != null;
		assert key.matchesAnyType(ElementTypes.DEFAULT_TYPES);
		this.key = key;
		// Directory-type keys and keys of element type 11 become type 4, whose target is the key
		// itself; every other key becomes type 3, which has no target.
		if (key.matchesAnyType(ElementTypes.DIRECTORY_TYPES) 
				|| key.getElementType() == 11)
			type = LINK_TYPE_UNKNOWN_DIR;
		else
			type = LINK_TYPE_UNKNOWN_FILE;
	}
	
	public Link3(ElementKey other, ElementKey me) {
		assert other != null;
		assert me != null;
		assert me.matchesAnyType(ElementTypes.DEFAULT_TYPES) : me;
		this.otherKey = other;
		this.key = me;
		// Equal keys are stored as type 4, so the second key is never written and reads back as
		// the key itself.
		type = other.equals(me) ? LINK_TYPE_UNKNOWN_DIR : LINK_TYPE_KNOWN_KEY;
	}
	
	protected Link3(ByteBuffer in) {
		type = in.get();
		key = ElementKey.readKey(in);
		// Type 1 reads the versioned key and then falls through to read the second key as type 2
		// does. Type 4 has no second key on the wire, so it is restored from the key. Any other
		// byte throws.
		switch (type) {
			case LINK_TYPE_DEPRECATED_VK: {
				extra = VersionedKey.read(in);
				// falls through
			}
			case LINK_TYPE_KNOWN_KEY: {
				otherKey = ElementKey.readKey(in);
			} break;
			case LINK_TYPE_UNKNOWN_FILE:
				break;
			case LINK_TYPE_UNKNOWN_DIR: {
				otherKey = key;
			} break;
			default: throw new LinkedRuntimeException("Unknown type: "+type);
		}
	}
	
	
	// ------------------------------------- Queries ----------------------------------------

	public ElementKey getTargetKey() {
		// Type 3 links carry no target, and the assertion stops callers from asking for one.
		assert type != LINK_TYPE_UNKNOWN_FILE;
		return type == LINK_TYPE_UNKNOWN_DIR ? key : otherKey;
	}

	public ElementKey getKey5() {
		return key;
	}

	public ElementKey getPrimaryKey() {
		return key;
	}

	public KeyPair toKeyPair() {
		return new KeyPair(getTargetKey(), getKey5());
	}

	public void toBytes(ByteBuffer out) {
		out.put(type);
		key.toBytes(out);
		switch (type) {
			case LINK_TYPE_DEPRECATED_VK: {
				extra.toBytes(out);
				otherKey.toBytes(out);
			} break;
			case LINK_TYPE_KNOWN_KEY: {
				otherKey.toBytes(out);
			} break;
			case LINK_TYPE_UNKNOWN_FILE:
			case LINK_TYPE_UNKNOWN_DIR:
				break;
			default: throw new LinkedRuntimeException();
		}
	}

	public boolean equals(Object other) {
		if (other instanceof Link3) {
			return ((Link3)other).key.equals(key);
		} else
			return false;
	}
	
	public int compareTo(Object another) {
		if (another instanceof Link3) {
			// Delegates to the other link's key, comparing it against this key; any argument that
			// is not a link gives -1.
			return ((Link3)another).key.compareKey(key);
		} else
			return -1;
	}

	public int hashCode() {
		return key.hashCode();
	}

	// ------------------------------------- Initialization ----------------------------------------

	public static Link3 read(ByteBuffer in) {
		return new Link3(in);
	}

	// ------------------------------------- Low-level ----------------------------------------

	public int getLength() {
		// Type 1 adds the versioned key's length and falls through to add 9 for the second key.
		// Every type then adds 10, so type 2 gives 19 and types 3 and 4 give 10.
		int i = 0;
		switch (type) {
			case LINK_TYPE_DEPRECATED_VK: {
				i += extra.getSerializedLength();
				// continue below here
			}
			case LINK_TYPE_KNOWN_KEY: {
				i += 1+8;
			} break; 
			case LINK_TYPE_UNKNOWN_DIR:
			case LINK_TYPE_UNKNOWN_FILE: 
				break;
			default: throw new LinkedRuntimeException();
		}
		i += 1 + 8 + 1; // type + key5
		return i;
	}
	
	public Link3 copy() {
		try {
			// Object.clone makes a shallow copy, so the copy shares its key objects with the
			// original.
			return (Link3)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new LinkedRuntimeException(e);
		}
	}

	public String toString() {
		return "Link[" + type + ", ik = " + key + ", uk = " + otherKey +"]";
	}

	/**
	 * Goes through getTargetKey, so the same type rule applies and type 3 links are excluded.
	 */
	public short getKey() {
		return getTargetKey().getKey();
	}

	public Object clone() {
		return copy();
	}
}
