package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A SET in DER form: the element encodings are written in ascending byte order.
 */
public class SetValue extends UnorderedCollection {
    public SetValue(Asn1Vector v) {
        for (int i = 0; i < v.size(); i++) {
            addObject(v.get(i));
        }
    }

    @Override
    void encode(Asn1OutputStreamBase out) throws IOException {
        List<byte[]> encodings = new ArrayList<>();
        for (Enumeration e = elements(); e.hasMoreElements(); ) {
            encodings.add(((Asn1Encodable) e.nextElement()).toPrimitive().getEncoded());
        }
        encodings.sort(SetValue::compareUnsigned);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] encoding : encodings) {
            bytes.write(encoding);
        }
        out.writeEncoded(0x31, bytes.toByteArray());
    }

    private static int compareUnsigned(byte[] a, byte[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int diff = (a[i] & 0xff) - (b[i] & 0xff);
            if (diff != 0) {
                return diff;
            }
        }
        return a.length - b.length;
    }
}
