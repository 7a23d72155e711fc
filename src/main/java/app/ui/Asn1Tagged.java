/*
 * Marker interface that Asn1TaggedObject implements; it adds no members of its own.
 */
package app.ui;

public interface Asn1Tagged extends Asn1Encodable {
}
