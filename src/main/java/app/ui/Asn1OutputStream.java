/*
 * Writes values to the wrapped stream by letting each one encode itself against this stream,
 * converting encodables to primitives first.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

public class Asn1OutputStream extends Asn1OutputStreamBase {
    public Asn1OutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void writeObject(Object obj) throws IOException {
        // Null writes an ASN.1 NULL; anything that is not encodable fails with an IOException.
        if (obj == null) {
            writeNull();
        } else if (obj instanceof Asn1Primitive) {
            Asn1Primitive asn1 = (Asn1Primitive) obj;
            asn1.encode(this);
        } else if (obj instanceof Asn1Encodable) {
            Asn1Encodable summaryObj = (Asn1Encodable) obj;
            Asn1Primitive primitiveObj = summaryObj.toPrimitive();
            primitiveObj.encode(this);
        } else {
            throw new IOException("object not ASN1Encodable");
        }
    }
}
