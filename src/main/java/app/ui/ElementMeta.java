package app.ui;

/**
 * Where an element read back from a footprint belongs: the key pair of its cache entry and the
 * store that holds the entry.
 */
public class ElementMeta {

    private final KeyPair key;
    private final MetaStore store;

    public ElementMeta(KeyPair key, MetaStore store) {
        this.key = key;
        this.store = store;
    }

    public KeyPair getKey() {
        return key;
    }

    public MetaStore getStore() {
        return store;
    }
}
