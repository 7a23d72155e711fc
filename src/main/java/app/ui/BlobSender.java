/*
 * ByteSink callback paired with a KeyedIntMessage by queueStore; takes a ByteBlob.
 */
package app.ui;

public interface BlobSender extends ByteSink {
    void send(ByteBlob blob);
}
