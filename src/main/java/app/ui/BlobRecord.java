/*
 * Request record of type 14 that carries a BlobId and is partitioned by that id, not by a fixed
 * partition. createLegacyMessage decodes the reply as a BlobRef. The reply's process passes its
 * Blob to storeResult, which wraps the Blob in a new BlobRef. On the wire the superclass fields
 * come first, then a presence byte and the id.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobRecord extends AbstractRecord3
        implements ReplyHandler {

    // constructor args
    private BlobId blobId;

    // set in answer
    private BlobRef blobRecord;

    /* Creates a new instance of BlobRecord */
    public BlobRecord(BlobId blobid) {
        blobId = blobid;
    }

    /**
     * Decodes the reply by reading from the current buffer position.
     */
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {
        return new BlobRef(buf);
    }

    public SerializableException readDestination(ByteBuffer buf) {
        return super.readDestination(buf);
    }

    public byte getType() {
        return 14;
    }

    public final boolean hasFixedPartition() {
        return false;
    }

    public void storeResult(Blob result) {
        blobRecord = new BlobRef(result);
    }

    public PartitioningKey getPartitioningKey() {
        return new PartitioningKey(blobId);
    }

    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        // 'BlobId'
        if (blobId == null) {
            // A 0 byte marks a null id. A 1 byte is followed by the id's own bytes, so the reader
            // must check this flag before decoding.
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            blobId.toBytes(buf);
        }
    }

    public String toString() {
        String ret="";
        ret += super.toString();
        // Prints only the id after the superclass text; the stored answer is not shown.
        ret += "\t\tblobid1: " + blobId + "\n";
        return ret;
    }
}
