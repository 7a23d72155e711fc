package app.ui;

/**
 * The key of an access entry, compared by the key itself.
 */
public class ElementKeyHolder {
    private final PrivateKey key;

    public ElementKeyHolder(PrivateKey key) {
        this.key = key;
    }

    public PrivateKey getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ElementKeyHolder && key.equals(((ElementKeyHolder) obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
