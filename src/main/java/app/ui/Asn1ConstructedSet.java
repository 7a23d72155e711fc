/*
 * Constructed object built from a tag number and vector, adding nothing to its parent.
 */
package app.ui;

public class Asn1ConstructedSet extends Asn1Constructed {
    public Asn1ConstructedSet(int tagNo, Asn1Vector content) {
        super(tagNo, content);
    }
}
