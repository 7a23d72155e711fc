/*
 * Message type 29 carrying an optional KeyBlob, with the same layout as ClientCertificateMessage:
 * base fields, a presence byte, then the blob. Processing instead passes the blob to an
 * ItemAcceptor's accept, which is how ElementKeyMessage2 stores one of these as its payload.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ServerCertificateMessage extends AbstractPayload {

    private KeyBlob certificate;

    public ServerCertificateMessage(KeyBlob certificate) {
        this.certificate = certificate;
    }

    @Override
    public void process(Object handler) {
        ((ItemAcceptor) handler).accept(this.certificate);
    }

    @Override
    public byte getType() {
        return 29;
    }

    /**
     * Decodes the layout that toBytes writes; any nonzero presence byte is taken to mean a blob is
     * present.
     */
    public ServerCertificateMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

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
