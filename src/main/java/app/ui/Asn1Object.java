package app.ui;

import java.io.IOException;

public abstract class Asn1Object extends Asn1Primitive {

    /**
	 * Create a base ASN.1 object from a byte array.
	 *
	 * @param data the byte array to parse.
	 * @return the base ASN.1 object represented by the byte array.
	 * @exception java.io.IOException if there is a problem parsing the data.
	 */
    public static Asn1Object fromBytes(byte[] data) throws java.io.IOException {
        // The cast throws ClassCastException if the parser returns something that is not an
        // Asn1Object.
        return (Asn1Object) new Asn1Parser(data).parseObject();
    }
    
    @Override
    public final boolean equals(Object o) {
    	if (this == o) {
    		return true;
    	}
    	// Any Asn1Encodable is compared through its primitive form, so a wrapper can equal the
    	// primitive it wraps.
    	if (o instanceof Asn1Encodable && asn1Equals(((Asn1Encodable) o).toPrimitive())) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
	 * return true if obj is equivalent to this one, false otherwise.
	 */
    abstract boolean asn1Equals(Asn1Primitive other);

    @Override
    abstract void encode(Asn1OutputStreamBase out) throws IOException;
}
