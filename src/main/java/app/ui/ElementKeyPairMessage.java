/*
 * Carries two element keys and, when processed, hands them to an EgPairListener. Each key is
 * written as a presence byte, 0 for null and 1 otherwise, followed by the key. The buffer
 * constructor reads them back in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementKeyPairMessage extends AbstractMessage2 {

    private ElementKey firstKey;
    private ElementKey secondKey;

    public ElementKeyPairMessage(ElementKey firstKey, ElementKey secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    /**
     * The target must be an EgPairListener, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((EgPairListener)target).onEgPair(firstKey, secondKey);
    }

    @Override
    public byte getType() {
        return 11;
    }

    public ElementKeyPairMessage(ByteBuffer source) {
        super(source);
        assert source != null;
        // Any nonzero presence byte counts as present, not just 1.
        if (source.get() == 0) {
            this.firstKey = null;
        } else {
            this.firstKey = ElementKey.readKey(source);
        }
        if (source.get() == 0) {
            this.secondKey = null;
        } else {
            this.secondKey = ElementKey.readKey(source);
        }
    }

    @Override
    public void toBytes(ByteBuffer target) {
        super.toBytes(target);
        assert target != null;
        if (firstKey == null) {
            target.put((byte) 0);
        } else {
            target.put((byte) 1);
            firstKey.toBytes(target);
        }
        if (secondKey == null) {
            target.put((byte) 0);
        } else {
            target.put((byte) 1);
            secondKey.toBytes(target);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        // Labels the keys elementkey0 and elementkey1.
        result += "\t\t" + "elementkey" + 0 + ": " + firstKey + "\n";
        result += "\t\t" + "elementkey" + 1 + ": " + secondKey + "\n";
        return result;
    }
}
