package app.ui;

/**
 * Creates receipts for a read-only file: the stored blob is referred to as it is, nothing is
 * stored again.
 */
public class ReusedBlobTransaction extends BlobTransaction {
    public ReusedBlobTransaction(ReceiptRecord receipt) {
        super(receipt, true);
    }

    @Override
    protected BaseContent createRequest(ChangeSet changes, KeyPair objectKey, int parserFactory, FolderOwnerChange ownFolder,
            byte nameEncryption) {
        return getContent();
    }
}
