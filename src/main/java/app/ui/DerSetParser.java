package app.ui;

import java.io.IOException;

/**
 * A SET being read; its elements are read when its primitive form is asked for.
 */
public class DerSetParser implements Asn1Encodable {
    private final Asn1InputStream in;

    DerSetParser(Asn1InputStream in) {
        this.in = in;
    }

    @Override
    public Asn1Primitive toPrimitive() {
        try {
            return new SetValue(in.readVector());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
