package app.ui;

public abstract class NameValueFactory
{
    /**
     * Turns a string value back into a primitive for the given attribute oid.
     */
    public abstract PrimitiveObject buildAttribute(
        ObjectIdentifier    oid,
        String value);   
}
