package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A constructed OCTET STRING: the contents of its nested octet strings joined in order.
 */
public class BerOctetString extends DerOctetString {
    BerOctetString(Asn1InputStream in) throws IOException {
        super(join(in));
    }

    private static byte[] join(Asn1InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Asn1Encodable part;
        while ((part = in.readObject()) != null) {
            if (!(part instanceof DerOctetString)) {
                throw new IOException("unknown object encountered in constructed OCTET STRING: " + part);
            }
            bytes.write(((DerOctetString) part).getOctets());
        }
        return bytes.toByteArray();
    }
}
