package app.ui;

/**
 * Object identifiers of the X.520 contact attributes.
 */
public final class ContactAttributeOids {
    public static final ObjectIdentifier TELEPHONE_NUMBER = new ObjectIdentifier("2.5.4.20");
    public static final ObjectIdentifier NAME = new ObjectIdentifier("2.5.4.41");

    private ContactAttributeOids() {
    }
}
