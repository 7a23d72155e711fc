package app.ui;

/**
 * A SET of indefinite length being read; read like the definite form.
 */
public class BerSetParser extends DerSetParser {
    BerSetParser(Asn1InputStream in) {
        super(in);
    }
}
