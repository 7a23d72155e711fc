package app.ui;

import java.nio.ByteBuffer;

/**
 * Type id 1813: the stored elements differ from the expected ones; carries the element stamps that
 * are current.
 */
public class ElementsMessage extends SerializableException {
    private StampEntry[] elements;

    public ElementsMessage(ByteBuffer buffer) {
        super(buffer);
    }

    public ElementsMessage(ElementKey element, int slot) {
        elements = new StampEntry[] {new StampEntry(element, slot)};
    }

    public ElementsMessage(StampEntry[] elements) {
        this.elements = elements;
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

    /** The current elements: their count, then each element with its stamp. */
    @Override
    protected void skipCustomData(ByteBuffer in, int size) {
        elements = new StampEntry[size > 0 ? BufferCodec.readPackedInt(in) : 0];
        for (int i = 0; i < elements.length; i++)
            elements[i] = StampEntry.readEntry(in);
    }

    @Override
    protected void writeCustomData(ByteBuffer out) {
        BufferCodec.putPackedInt(elements.length, out);
        for (StampEntry entry : elements)
            entry.toBytes(out);
    }
}
