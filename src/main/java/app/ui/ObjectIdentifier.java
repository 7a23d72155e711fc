package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * An OBJECT IDENTIFIER in its dotted form, for example 2.5.4.3.
 */
public class ObjectIdentifier extends Asn1Object {
    private final String id;

    public ObjectIdentifier(String id) {
        if (!isValid(id)) {
            throw new IllegalArgumentException("string " + id + " not an OID");
        }
        this.id = id;
    }

    /**
     * Decodes the contents octets: the first arc pair packed as 40 * first + second, then one
     * base-128 number per arc.
     */
    ObjectIdentifier(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        BigInteger value = BigInteger.ZERO;
        boolean first = true;
        for (byte b : bytes) {
            value = value.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
            if ((b & 0x80) == 0) {
                if (first) {
                    int arc = value.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
                    buf.append(arc).append('.').append(value.subtract(BigInteger.valueOf(arc * 40L)));
                    first = false;
                } else {
                    buf.append('.').append(value);
                }
                value = BigInteger.ZERO;
            }
        }
        this.id = buf.toString();
    }

    public static ObjectIdentifier getInstance(Object obj) {
        if (obj == null || obj instanceof ObjectIdentifier) {
            return (ObjectIdentifier) obj;
        }
        if (obj instanceof Asn1Encodable && ((Asn1Encodable) obj).toPrimitive() instanceof ObjectIdentifier) {
            return (ObjectIdentifier) ((Asn1Encodable) obj).toPrimitive();
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public String getId() {
        return id;
    }

    private static boolean isValid(String id) {
        String[] arcs = id.split("\\.", -1);
        if (arcs.length < 2 || arcs[0].length() != 1 || arcs[0].charAt(0) < '0' || arcs[0].charAt(0) > '2') {
            return false;
        }
        for (String arc : arcs) {
            if (arc.isEmpty()) {
                return false;
            }
            for (int i = 0; i < arc.length(); i++) {
                if (!Character.isDigit(arc.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
        int groups = Math.max(1, (arc.bitLength() + 6) / 7);
        for (int i = groups - 1; i >= 0; i--) {
            int b = arc.shiftRight(i * 7).intValue() & 0x7f;
            out.write(i == 0 ? b : b | 0x80);
        }
    }

    @Override
    void encode(Asn1OutputStreamBase out) throws IOException {
        String[] arcs = id.split("\\.");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeArc(bytes, BigInteger.valueOf(Integer.parseInt(arcs[0]) * 40L).add(new BigInteger(arcs[1])));
        for (int i = 2; i < arcs.length; i++) {
            writeArc(bytes, new BigInteger(arcs[i]));
        }
        out.writeEncoded(0x06, bytes.toByteArray());
    }

    @Override
    boolean asn1Equals(Asn1Primitive o) {
        return o instanceof ObjectIdentifier && id.equals(((ObjectIdentifier) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
