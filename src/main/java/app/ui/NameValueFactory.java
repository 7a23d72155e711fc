/*
 * Turns an attribute oid and its string value into an encoded primitive.
 */
package app.ui;

public abstract class NameValueFactory
{
    public abstract Asn1Primitive buildAttribute(
        ObjectIdentifier    oid,
        String value);   
}
