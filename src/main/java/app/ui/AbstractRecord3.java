/*
 * Serves as the base for the request records here: it reports the blob record type as its priority
 * and serializes only the superclass fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractRecord3 extends AbstractRoutedMessage {

    @Override
    public byte getPriority() {
        return RecordTypes.blobType;
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
    }
}
