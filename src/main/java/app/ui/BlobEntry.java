package app.ui;

/**
 * One stored version of a file: the key it is stored under and its content.
 */
public class BlobEntry {
    private final KeyPair keyPair;
    private final BaseContent content;
    private boolean released;

    public BlobEntry(KeyPair keyPair, BaseContent content) {
        this.keyPair = keyPair;
        this.content = content;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public BaseContent getContent() {
        return content;
    }

    /** The keys of the items stored with this content; none once the entry is released. */
    public synchronized KeyPair[] getKeyPairs() {
        return released ? new KeyPair[0] : new KeyPair[] { keyPair };
    }

    /** The entry no longer stands for a stored item. */
    public synchronized void release() {
        released = true;
    }
}
