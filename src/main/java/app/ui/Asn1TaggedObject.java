/*
 * Base for ASN.1 tagged values: it holds a tag number, an explicit flag and the inner value, and
 * compares, hashes and prints by those. Equality needs the same tag number, the same empty and
 * explicit flags, and an equal primitive form of the inner value.
 */
package app.ui;

import java.io.IOException;

public abstract class Asn1TaggedObject extends Asn1Object implements Asn1Tagged {

	boolean empty = false;

	boolean explicit = true;

	Asn1Encodable obj = null;
	
	int tagNo;

	/**
	 * @param explicit
	 *            true if an explicitly tagged object.
	 * @param tagNo
	 *            the tag number for this object.
	 * @param obj
	 *            the tagged object.
	 */
	public Asn1TaggedObject(boolean explicit, int tagNo, Asn1Encodable obj) {
		// A choice type is always tagged explicitly, whatever the caller passes.
		if (obj instanceof Asn1Choice) {
			this.explicit = true;
		} else {
			this.explicit = explicit;
		}

		this.tagNo = tagNo;
		this.obj = obj;
	}

	@Override
	boolean asn1Equals(Asn1Primitive o) {
		if (!(o instanceof Asn1TaggedObject)) {
			return false;
		}

		Asn1TaggedObject other = (Asn1TaggedObject) o;

		if (tagNo != other.tagNo || empty != other.empty
				|| explicit != other.explicit) {
			return false;
		}

		if (obj == null) {
			if (other.obj != null) {
				return false;
			}
		} else {
			if (other.obj == null || !(obj.toPrimitive().equals(other.obj.toPrimitive()))) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		// The hash mixes the tag number with the inner value's hash; with no value it is just the
		// tag number.
		int code = tagNo;

		if (obj != null) {
			code ^= obj.hashCode();
		}

		return code;
	}

	public int getTagNo() {
		return tagNo;
	}

	public boolean isExplicit() {
		return explicit;
	}

	/**
	 * Returns the inner value's primitive form, or null when no value is held.
	 */
	public Asn1Primitive getObject() {
		if (obj != null) {
			return obj.toPrimitive();
		}

		return null;
	}

	@Override
	abstract void encode(Asn1OutputStreamBase out) throws IOException;

	@Override
	public String toString() {
		return "[" + tagNo + "]" + obj;
	}
}
