package app.ui;

import java.nio.ByteBuffer;

/**
 * Type id 1813: the stored elements differ from the expected ones; carries the element stamps that
 * are current.
 */
public class ElementsMessage extends SerializableException {
    private StampEntry[] elements = new StampEntry[0];

    public ElementsMessage(ByteBuffer buffer) {
        super(buffer);
    }

    public ElementsMessage(ElementKey element, int slot) {
        elements = new StampEntry[] {new StampEntry(element, slot)};
    }

    public ElementsMessage(ElementKey element, int slot, int nonce) {
        this(element, slot);
        this.nonce = nonce;
    }

    private int nonce;

    public StampEntry[] getElements() {
        return elements;
    }

    public int getNonce() {
        return nonce;
    }

    @Override
    public short getType() {
        return 1813;
    }
}
