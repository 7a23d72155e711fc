/*
 * Piece stream that, when its piece map becomes known, saves it to the owner's blob store under
 * recordKey's content key before keeping it as the cached value.
 */
package app.ui;

class RecordingPieceRecord extends CachingResultProvider
{
    final BlobId recordKey;
    final DiskCache2 owner;

    RecordingPieceRecord(DiskCache2 owner, ReplyVisitor sender, 
            MessageVisitor2 buffer, BlobId hashes, BlobId recordKey)
    {
        super(sender, buffer, hashes);
        this.owner = owner;
        this.recordKey = recordKey;
    }

    @Override
    protected synchronized void setCachedValue(Blob stripeMap)
    {
        owner.blobStore.putPieceMap(recordKey.getHash(), stripeMap);
        super.setCachedValue(stripeMap);
    }
}
