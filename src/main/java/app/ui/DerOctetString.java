package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * An OCTET STRING; its contents are read in full when it is parsed.
 */
public class DerOctetString extends Asn1Object implements Asn1OctetStringParser {
    private final byte[] octets;

    public DerOctetString(byte[] octets) {
        this.octets = octets;
    }

    DerOctetString(DefiniteLengthStream in) throws IOException {
        this(in.toByteArray());
    }

    public byte[] getOctets() {
        return octets;
    }

    @Override
    public InputStream getOctetStream() {
        return new ByteArrayInputStream(octets);
    }

    @Override
    boolean asn1Equals(Asn1Primitive o) {
        return o instanceof DerOctetString && Arrays.equals(octets, ((DerOctetString) o).octets);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(octets);
    }

    @Override
    void encode(Asn1OutputStreamBase out) throws IOException {
        out.writeEncoded(0x04, octets);
    }
}
