package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An ASN.1 value in its primitive form, which can write its own DER encoding.
 */
public abstract class Asn1Primitive implements Asn1Encodable {

    abstract void encode(Asn1OutputStreamBase out) throws IOException;

    @Override
    public Asn1Primitive toPrimitive() {
        return this;
    }

    /**
     * The DER encoding of this value; writing to memory cannot fail.
     */
    public byte[] getEncoded() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new Asn1OutputStream(bytes).writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
