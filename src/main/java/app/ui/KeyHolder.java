package app.ui;

/**
 * A KeyProvider with a real key member.
 */
public class KeyHolder implements KeyProvider {
    /**
     * Set once in the constructor; getKey returns the same reference.
     */
    private ElementKey key;

    public KeyHolder(ElementKey key) {
        this.key = key;
    }

    @Override
    public ElementKey getKey() {
        return key;
    }
}
