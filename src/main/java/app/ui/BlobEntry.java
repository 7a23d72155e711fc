package app.ui;

/**
 * One stored version of a file: the key it is stored under and its content.
 */
public class BlobEntry {
    private final KeyPair keyPair;
    private final BaseContent content;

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
}
