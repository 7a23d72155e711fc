/*
 * Envelope type 20 with three optional fields, in a fixed partition keyed NO_PARTITION. On the
 * wire the start marker comes first, then the public key, then the end marker, each behind a
 * presence byte; this differs from the order the fields are declared in. As an ItemRejector it can
 * handle ClientCertificateMessage.process, which stores a new ClientCertificateMessage as payload,
 * outside the byte form.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMarkersMessage extends AbstractEnvelope implements ItemRejector {

    private PublicKey publicKey;
    private AccessProvider startMarker;
    private AccessProvider endMarker;
    private ClientCertificateMessage payload;

    @Override
    public byte getType() {
        return 20;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void reject(KeyBlob certificate) {
        this.payload = new ClientCertificateMessage(certificate);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public SignatureMarkersMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        // Reading starts with the start marker, matching toBytes; reading the public key first
        // would misalign every later field.
        if (buffer.get() == 0) {
            this.startMarker = null;
        } else {
            this.startMarker = AccessProvider.read(buffer);
        }

        if (buffer.get() == 0) {
            this.publicKey = null;
        } else {
            this.publicKey = PublicKey.read(buffer);
        }

        if (buffer.get() == 0) {
            this.endMarker = null;
        } else {
            this.endMarker = AccessProvider.read(buffer);
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }

        if (this.publicKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.publicKey.toBytes(buffer);
        }

        if (this.endMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.endMarker.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        // Lines are printed in the same order as the fields are written.
        text = text + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
        text = text + "\t\tasymmetricpublickey1: " + this.publicKey + "\n";
        text = text + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return text;
    }
}
