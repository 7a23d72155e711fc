package app.ui;

/**
 * A SEQUENCE of indefinite length being read; read like the definite form.
 */
public class BerSequenceParser extends DerSequenceParser {
    BerSequenceParser(Asn1InputStream in) {
        super(in);
    }
}
