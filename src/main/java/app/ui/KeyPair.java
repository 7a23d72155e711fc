/*
 * Immutable pair of an owner key and an element key, where a link-typed element is its own owner.
 * The constructors enforce this with assertions, and checkOwner limits which owners are accepted.
 * toBytes writes the owner and then the element, and read rebuilds the pair in that order. parse
 * reads the same bracketed, hyphen-joined form that toDisplayString produces.
 */
package app.ui;

import java.io.Serializable;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyPair implements Serializable, PartitionKeyHolder, Marker2 {
	private static final Logger log = LoggerFactory.getLogger(KeyPair.class);
	
	public static final KeyPair EMPTY = new KeyPair(ElementKey.ONE_MINUS_SEVEN_ZERO, ElementKey.ONE_MINUS_SEVEN_ZERO);
	public static final KeyPair ROOT = new KeyPair(ElementKey.ONE_MINUS_NINE, ElementKey.ONE_MINUS_NINE);
	public static final KeyPair UNKNOWN = new KeyPair(ElementKey.ZERO_MINUS_SEVEN, ElementKey.ZERO_MINUS_SEVEN);
	public static final KeyPair DEFAULT = new KeyPair(ElementKey.TWO_MINUS_SEVEN_ELEVEN, ElementKey.THREE_MINUS_SEVEN_ONE);
	
	// not null
	private final ElementKey element;
	private final ElementKey owner;

	/**
	 * For a link element the owner is the element itself.
	 */
	public KeyPair(ElementKey owner, ElementKey element) {
		assert element != null : "owner: "+owner+ ", elem: "+element+" (should not be null)"; 
		// For a link-typed element, any owner passed in must be null or equal to the element and
		// is replaced by it; every other element needs an explicit owner.
		if (element.matchesAnyType(ElementTypes.LINK_TYPES)) {
			assert owner == null || owner.equals(element) : owner+", "+element;
			owner = element;
		} else {
			assert owner != null : element;
		}
		assert checkOwner(owner) : owner+", "+element;
		
		assert element != null;
		this.element = element;
		this.owner = owner;
	}
	
	protected boolean checkOwner(ElementKey owner) {
		// Accepted owners are link-typed keys, the constant keys behind EMPTY and ROOT, and one
		// fixed key that is let through after logging a warning.
		if (owner.matchesAnyType(ElementTypes.LINK_TYPES) 
				|| owner.equals(ElementKey.ONE_MINUS_SEVEN_ZERO)
				|| owner.equals(ElementKey.ONE_MINUS_NINE))
			return true;
		if (owner.equals(ElementKey.parseKey("66,2850,7"))) {
			log.warn("Encountered the damaged entry again", owner);
			return true;
		}
			return false;
	}

	/**
	 * can only be a link (owner equals element)
	 */
	public KeyPair(ElementKey element) {
		assert element != null : "Can not create a KeyKey without and identity";
		assert element.matchesAnyType(ElementTypes.LINK_TYPES) : element;
		this.element = element;
		this.owner = element;
	}
	
	public ElementKey getElement() {
		return element;
	}
	
	public ElementKey getOwner() {
		return owner;
	}
	
	public static KeyPair read(ByteBuffer in) {
		// Java evaluates arguments left to right, so the first key read becomes the owner,
		// matching the order toBytes writes.
		return new KeyPair(ElementKey.readKey(in), ElementKey.readKey(in));
	}
	
	public void toBytes(ByteBuffer b) {
		owner.toBytes(b);
		element.toBytes(b);
	}

	/**
	 * The hash uses only the element while equals also compares the owner, so equal pairs always
	 * share a hash.
	 */
	public int hashCode() {
		return element.hashCode();
	}

	public boolean equals(Object another) {
		if (!(another instanceof KeyPair)) return false;
		KeyPair other = (KeyPair) another;
		return other != null && element.equals(other.element) && owner.equals(other.owner);
	}

	public String toString() {
		return toDisplayString();
	}

	public byte getElementType() {
		return element.getElementType();
	}

	/** Keys of type 11 are accounts. */
	public boolean isUserKey() {
		return element.isTypeEleven();
	}

	/** Keys of type 35 are companies. */
	public boolean isCompanyKey() {
		return element.isTypeThirtyFive();
	}

	public long toLong() {
		return element.toLong();
	}
	
	public static KeyPair parse(String string) {
		// Splits at the first "]-[": in "[a]-[b]" the index is 2, so a is "[a]", keeping the
		// closing bracket, and b is "[b]", starting at the opening bracket. Null is returned when
		// the separator is missing or either side fails tryParseKey.
		int index = string.indexOf("]-[");
		if (index < 0)
			return null;
		else {
			String a = string.substring(0, index+1);
			String b = string.substring(index+2);
			ElementKey owner = ElementKey.tryParseKey(a);
			ElementKey elem = ElementKey.tryParseKey(b);
			if (owner == null || elem == null) 
				return null;
			return new KeyPair(owner, elem);
		}
	}

	public String toDisplayString() {
		return owner.toBracketedString()+"-"+element.toBracketedString();
	}

	/**
	 * Returns the owner's short key, so a link pair, whose owner is its element, yields the
	 * element's own key.
	 */
	public short getKey() {
		return owner.getKey();
	}
}
