/*
 * Pairs an element key with a versioned key and writes them after a leading type byte of 1, which
 * read expects to find again. Equality and hashing use only the element key, so two bindings with
 * the same key but different versioned keys compare equal.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Binding {
	public Binding(ElementKey key, VersionedKey element) {
		this.key = key;
		this.element = element;
	}
	
	private final ElementKey key;
	private final VersionedKey element;

	public ElementKey getKey() {
		return key;
	}

	public VersionedKey getElement() {
		return element;
	}
	
	public void toBytes(ByteBuffer out) {
		out.put((byte)1);
		key.toBytes(out);
		element.toBytes(out);
	}
	
	public static Binding read(ByteBuffer in) {
		byte type = in.get();
		assert type == 1;
		ElementKey elementKey = ElementKey.readKey(in);
		VersionedKey versionedKey = VersionedKey.read(in);
		return new Binding(elementKey, versionedKey);
	}
	
	public boolean equals(Object another) {
		if (!(another instanceof Binding)) {
			return false;
		}
		return ((Binding)another).key.equals(key);
	}
	
	public int hashCode() {
		return key.hashCode();
	}
}
