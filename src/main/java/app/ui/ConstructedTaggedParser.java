package app.ui;

import java.io.IOException;

/**
 * An application-class value of indefinite length being read; its elements are read when its
 * primitive form is asked for.
 */
public class ConstructedTaggedParser implements Asn1Encodable {
    private final int tagNo;
    private final Asn1InputStream in;

    ConstructedTaggedParser(int tagNo, Asn1InputStream in) {
        this.tagNo = tagNo;
        this.in = in;
    }

    @Override
    public Asn1Primitive toPrimitive() {
        try {
            return new Asn1Constructed(tagNo, in.readVector());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
