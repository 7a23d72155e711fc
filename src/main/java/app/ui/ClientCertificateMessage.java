/*
 * Message type 21 carrying an optional KeyBlob, encoded after the base fields as a presence byte
 * followed by the blob's own bytes. Processing passes the blob to an ItemRejector's reject, which
 * is how SignatureMarkersMessage stores one of these as its payload.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ClientCertificateMessage extends AbstractPayload {

    private KeyBlob certificate;

    public ClientCertificateMessage(KeyBlob certificate) {
        this.certificate = certificate;
    }

    @Override
    public void process(Object handler) {
        ((ItemRejector) handler).reject(this.certificate);
    }

    @Override
    public byte getType() {
        return 21;
    }

    public ClientCertificateMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        // Any nonzero presence byte means a blob follows, while toBytes always writes 1 for a
        // present blob.
        if (buffer.get() == 0) {
            this.certificate = null;
        } else {
            this.certificate = KeyBlob.wrap(buffer);
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if (this.certificate == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.certificate.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        text = text + "\t\tx509certificatewrapper0: " + this.certificate + "\n";
        return text;
    }
}
