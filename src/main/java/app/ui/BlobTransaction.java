package app.ui;

import java.nio.ByteBuffer;

/**
 * Creates receipts that store a file's blob again under the new object key.
 */
public class BlobTransaction extends CacheEntryFactory {
    private final BaseContent content;

    public BlobTransaction(ReceiptRecord receipt) {
        this(receipt, false);
    }

    protected BlobTransaction(ReceiptRecord receipt, boolean readOnly) {
        super(receipt, readOnly);
        this.content = receipt.getStore();
    }

    protected BaseContent getContent() {
        return content;
    }

    /**
     * The blob is added to the change under the target owner and the new object key.
     */
    @Override
    protected BaseContent createRequest(ChangeSet changes, KeyPair objectKey, int parserFactory, FolderOwnerChange ownFolder,
            byte nameEncryption) {
        changes.addBlobWithKey(content, new BlobKey(ownFolder.getTargetOwnerId(), objectKey, nameEncryption));
        return content;
    }

    /**
     * The element key pair a blob's key bytes were written from: the owner, then the element.
     */
    public static KeyPair decode(byte[] keyBytes) {
        return KeyPair.read(ByteBuffer.wrap(keyBytes));
    }
}
