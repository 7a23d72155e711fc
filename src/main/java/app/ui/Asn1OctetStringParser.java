/*
 * Encodable value that exposes its octet contents as a readable input stream.
 */
package app.ui;

import java.io.InputStream;

public interface Asn1OctetStringParser extends Asn1Encodable {
    public InputStream getOctetStream();
}
