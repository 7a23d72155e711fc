/*
 * Marker interface with no members beyond those of Asn1Encodable.
 */
package app.ui;

public interface Asn1Set extends Asn1Encodable {
}
