package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * An application-class value, kept as its tag number and raw contents.
 */
public class Asn1Constructed extends Asn1Object {
    private final boolean constructed;
    private final int tag;
    private final byte[] octets;

    public Asn1Constructed(boolean constructed, int tag, byte[] octets) {
        this.constructed = constructed;
        this.tag = tag;
        this.octets = octets;
    }

    /**
     * A constructed value whose contents are the encodings of the given elements.
     */
    public Asn1Constructed(int tagNo, Asn1Vector content) {
        this(true, tagNo, join(content));
    }

    private static byte[] join(Asn1Vector content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < content.size(); i++) {
            byte[] encoded = content.get(i).toPrimitive().getEncoded();
            bytes.write(encoded, 0, encoded.length);
        }
        return bytes.toByteArray();
    }

    @Override
    boolean asn1Equals(Asn1Primitive o) {
        if (!(o instanceof Asn1Constructed)) {
            return false;
        }
        Asn1Constructed other = (Asn1Constructed) o;
        return constructed == other.constructed && tag == other.tag && Arrays.equals(octets, other.octets);
    }

    @Override
    public int hashCode() {
        return (constructed ? 1 : 0) ^ tag ^ Arrays.hashCode(octets);
    }

    @Override
    void encode(Asn1OutputStreamBase out) throws IOException {
        out.writeEncoded(0x40 | (constructed ? 0x20 : 0) | tag, octets);
    }
}
