package app.ui;

import java.nio.ByteBuffer;

/**
 * The key under which a blob of a change is stored: the owner it is stored for, the element it
 * belongs to and the name encoding used.
 */
public class BlobKey {
    private final ElementKey ownerId;
    private final KeyPair key;
    private final byte encoding;

    public BlobKey(ElementKey ownerId, KeyPair key, byte encoding) {
        this.ownerId = ownerId;
        this.key = key;
        this.encoding = encoding;
    }

    /**
     * Reads what toBytes wrote: the owner key, the element key pair, then the encoding byte.
     */
    public static BlobKey readBlobKey(ByteBuffer in) {
        ElementKey ownerId = ElementKey.readKey(in);
        KeyPair key = KeyPair.read(in);
        return new BlobKey(ownerId, key, in.get());
    }

    /** The element the blob belongs to, under its tree. */
    public KeyPair getKey() {
        return key;
    }

    public void toBytes(ByteBuffer out) {
        ownerId.toBytes(out);
        key.toBytes(out);
        out.put(encoding);
    }
}
