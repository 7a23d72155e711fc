/*
 * Cache entry factory for stored preview content. createRequest adds the content to the change set
 * as a blob, keyed by target owner, key and encoding, only when the content is sized, and returns
 * it in either case.
 */
package app.ui;

public class ThumbnailRef extends CacheEntryFactory {
    private BaseContent node;

    public ThumbnailRef(BaseContent node, VersionedKey transform, long size) {
        super(transform, size, false, false);
        this.node = node;
    }

    public ThumbnailRef(ReceiptRecord s, boolean latest) {
        super(s, latest);
        node = s.getStore();
    }

    @Override
    protected BaseContent createRequest(ChangeSet request, KeyPair key, int pos, FolderOwnerChange change, byte encoding) {
        if (node instanceof SizedContent) {
            request.addBlobWithKey(node, new BlobKey(change.getTargetOwnerId(), key, encoding));
        }
        return node;
    }

}
