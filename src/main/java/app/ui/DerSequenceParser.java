package app.ui;

import java.io.IOException;

/**
 * A SEQUENCE being read; its elements are read when its primitive form is asked for.
 */
public class DerSequenceParser implements Asn1Encodable {
    private final Asn1InputStream in;

    DerSequenceParser(Asn1InputStream in) {
        this.in = in;
    }

    @Override
    public Asn1Primitive toPrimitive() {
        try {
            return new SequenceValue(in.readVector());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
