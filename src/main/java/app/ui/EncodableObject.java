package app.ui;

/**
 * A structure that builds its ASN.1 primitive form on request.
 */
public abstract class EncodableObject implements Asn1Encodable {

    public abstract Asn1Primitive buildPrimitive();

    @Override
    public final Asn1Primitive toPrimitive() {
        return buildPrimitive();
    }
}
