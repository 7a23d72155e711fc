package app.ui;

/**
 * A SET: a collection whose elements have no order of their own.
 */
public abstract class UnorderedCollection extends Asn1Collection implements Asn1Set {

    public static UnorderedCollection getInstance(Object obj) {
        if (obj == null || obj instanceof UnorderedCollection) {
            return (UnorderedCollection) obj;
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public Asn1Encodable getElementAt(int index) {
        return getObjectAt(index);
    }

    @Override
    boolean asn1Equals(Asn1Primitive o) {
        return o instanceof UnorderedCollection && super.asn1Equals(o);
    }
}
