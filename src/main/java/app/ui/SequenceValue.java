package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * A SEQUENCE: its elements in order.
 */
public class SequenceValue extends Asn1Collection {
    public SequenceValue(Asn1Vector v) {
        for (int i = 0; i < v.size(); i++) {
            addObject(v.get(i));
        }
    }

    @Override
    void encode(Asn1OutputStreamBase out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (Enumeration e = elements(); e.hasMoreElements(); ) {
            bytes.write(((Asn1Encodable) e.nextElement()).toPrimitive().getEncoded());
        }
        out.writeEncoded(0x30, bytes.toByteArray());
    }
}
