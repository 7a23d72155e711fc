/*
 * Reply record of type 15 carrying an optional Blob. The decoding constructor and toBytes use the
 * same layout: superclass fields, a presence byte, then the Blob. process hands the Blob to a
 * ReplyHandler such as BlobRecord.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobRef extends BinaryRecord {

    // set in answer
    private Blob blob;

    /* Creates a new instance of BlobRef */
    public BlobRef(Blob blob) {
        this.blob = blob;
    }

    /**
     * Casts the receiver to ReplyHandler, so any other receiver type throws ClassCastException. A
     * null Blob is passed through as null.
     */
    public void process(Object receiver) {
        ((ReplyHandler) receiver).storeResult(blob);
    }

    public byte getType() {
        return 15;
    }

    public BlobRef(ByteBuffer buf) {
        // The superclass reads its own fields first, which keeps the buffer position aligned with
        // what toBytes wrote.
        super(buf);
        assert buf != null;

        {
            // Only a 0 byte means absent; any other flag value makes the Blob be read.
            if (buf.get() == 0) {
                blob = null;
            } else {
                blob = Blob.read(buf);
            }
        }
    }

    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;

        // 'Blob'
        if (blob == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            blob.toBytes(buf);
        }
    }

    public String toString() {
        String ret="";
        ret += super.toString();
        ret += "\t\tblob0: " + blob + "\n";
        return ret;
    }
}
