/*
 * Envelope type 28 carrying an optional public key and an optional element key, in a fixed
 * partition keyed NO_PARTITION. Each field is a presence byte followed by its bytes, with the
 * public key first. As an ItemAcceptor it can handle ServerCertificateMessage.process, which wraps
 * the certificate in a new ServerCertificateMessage stored as payload; that payload is not part of
 * the byte form.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementKeyMessage2 extends AbstractEnvelope implements ItemAcceptor {

    private PublicKey publicKey;
    private ElementKey elementKey;
    private ServerCertificateMessage payload;

    @Override
    public byte getType() {
        return 28;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void accept(KeyBlob certificate) {
        this.payload = new ServerCertificateMessage(certificate);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public ElementKeyMessage2(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        if (buffer.get() == 0) {
            this.publicKey = null;
        } else {
            this.publicKey = PublicKey.read(buffer);
        }
        // The read order must match the write order in toBytes; otherwise the element key bytes
        // would be decoded as a public key.
        if (buffer.get() == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.readKey(buffer);
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if (this.publicKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.publicKey.toBytes(buffer);
        }
        if (this.elementKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKey.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        text = text + "\t\tasymmetricpublickey1: " + this.publicKey + "\n";
        text = text + "\t\telementkey2: " + this.elementKey + "\n";
        return text;
    }
}
