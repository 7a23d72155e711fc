/*
 * ElementException carrying an ElementsMessage under a key pair. copy and copyWithCause both
 * return an Envelope, and getType reports a fixed code.
 */
package app.ui;

public class Envelope extends ElementException {
    public Envelope(KeyPair key, ElementsMessage elements) {
        super(key, elements);
    }

    public Envelope() {
    }

    public Envelope copy() {
        return (Envelope)super.copyWithCause();
    }

    @Override
    public short getType() {
        return 1817;
    }

    @Override
    public SerializableException copyWithCause() {
        return this.copy();
    }
}
