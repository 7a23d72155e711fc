package app.ui;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charsets of the protocols; ENCODING is the one used for text on the wire.
 */
public final class Charsets {

    public static final Charset US_ASCII = StandardCharsets.US_ASCII;
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    public static final Charset ENCODING = UTF_8;

    private Charsets() {
    }
}
