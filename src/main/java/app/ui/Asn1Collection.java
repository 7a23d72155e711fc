package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class Asn1Collection extends Asn1Object {

	/**
	 * Return an ASN.1 collection from the passed in object.
	 * 
	 * @param obj
	 *            an Asn1Collection or null.
	 * @return an Asn1Collection instance.
	 * @exception IllegalArgumentException
	 *                if the object is not an Asn1Collection.
	 */
	public static Asn1Collection getInstance(Object obj) {
		// Null is passed through as null; only other types are rejected.
		if (obj == null || obj instanceof Asn1Collection) {
			return (Asn1Collection) obj;
		}

		throw new IllegalArgumentException(
				"unknown object in getInstance: " + obj.getClass().getName());
	}

	/**
	 * Elements keep insertion order, and both equality and hashing depend on that order.
	 */
	private Vector objects = new Vector();

	/**
	 * return an Enumeration of the contents of this collection.
	 * 
	 * @return an Enumeration of Asn1Encodable objects.
	 */
	public Enumeration elements() {
		return objects.elements();
	}

	/**
	 * return the object at the collection position indicated by index.
	 * 
	 * @return the object at the collection position indicated by index.
	 */
	public Asn1Encodable getObjectAt(int index) {
		return (Asn1Encodable) objects.elementAt(index);
	}

	/**
	 * return the size of the collection
	 * 
	 * @return the size of the collection
	 */
	public int size() {
		return objects.size();
	}

	@Override
	public int hashCode() {
		Enumeration e = this.elements();
		// Seeding with the size and multiplying by 17 per element makes the hash order-sensitive,
		// e.g. two elements give (((2*17)^h0)*17)^h1. Null elements only contribute the multiply.
		int hashCode = this.size();

		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			hashCode *= 17;
			if (o != null) {
				hashCode ^= o.hashCode();
			}
		}

		return hashCode;
	}

	@Override
	boolean asn1Equals(Asn1Primitive o) {
		if (!(o instanceof Asn1Collection)) {
			return false;
		}

		Asn1Collection other = (Asn1Collection) o;

		// Sizes match past this point, so the paired enumeration below never runs out early.
		if (this.size() != other.size()) {
			return false;
		}

		Enumeration s1 = this.elements();
		Enumeration s2 = other.elements();

		while (s1.hasMoreElements()) {
			Asn1Primitive obj1 = ((Asn1Encodable) s1.nextElement())
					.toPrimitive();
			Asn1Primitive obj2 = ((Asn1Encodable) s2.nextElement())
					.toPrimitive();

			// Identical references, including two null primitives, count as equal.
			if (obj1 == obj2 || obj1 != null && obj1.equals(obj2)) {
				continue;
			}

			return false;
		}

		return true;
	}

	/**
	 * Elements are appended in order, with no check for null or duplicates.
	 */
	protected void addObject(Asn1Encodable obj) {
		objects.addElement(obj);
	}

	@Override
	abstract void encode(Asn1OutputStreamBase out) throws IOException;

	@Override
	public String toString() {
		return objects.toString();
	}
}
