package app.ui;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * An ASN.1 character string: UTF8String and BMPString in their own encodings, the other string
 * types one byte a character.
 */
public class TextValue extends Asn1Object {
    private final int tag;
    private final byte[] data;

    public TextValue(int tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }

    public String getString() {
        return new String(data, charset());
    }

    private Charset charset() {
        switch (tag) {
        case 12:
            return StandardCharsets.UTF_8;
        case 30:
            return StandardCharsets.UTF_16BE;
        default:
            return StandardCharsets.ISO_8859_1;
        }
    }

    @Override
    boolean asn1Equals(Asn1Primitive o) {
        return o instanceof TextValue && tag == ((TextValue) o).tag && getString().equals(((TextValue) o).getString());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    void encode(Asn1OutputStreamBase out) throws IOException {
        out.writeEncoded(tag, data);
    }

    @Override
    public String toString() {
        return getString();
    }
}
