/*
 * ByteSink callback paired with an ElementPairMessage by queueLoad; takes a ByteBlob.
 */
package app.ui;

public interface BlobReceiver extends ByteSink {
    void receive(ByteBlob blob);
}
