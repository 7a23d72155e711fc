package app.ui;

/**
 * Object identifiers of the PKCS #9 attributes used in names.
 */
public final class ExtendedAttributeOids {
    public static final ObjectIdentifier EMAIL_ADDRESS = new ObjectIdentifier("1.2.840.113549.1.9.1");
    public static final ObjectIdentifier UNSTRUCTURED_NAME = new ObjectIdentifier("1.2.840.113549.1.9.2");
    public static final ObjectIdentifier UNSTRUCTURED_ADDRESS = new ObjectIdentifier("1.2.840.113549.1.9.8");

    private ExtendedAttributeOids() {
    }
}
