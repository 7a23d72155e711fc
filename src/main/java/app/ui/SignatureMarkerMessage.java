package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 36 request signed by start and end markers around a public key; the reply is the raw bytes
 * of a ByteArrayMessage2.
 */
public class SignatureMarkerMessage extends AbstractEnvelope implements ByteListener {

    private PublicKey publicKey;
    private AccessProvider startMarker;
    private AccessProvider endMarker;
    private ByteArrayMessage2 payload;

    public SignatureMarkerMessage(PublicKey publicKey, AccessProvider marker) {
        this.publicKey = publicKey;
        this.startMarker = marker.copy();
        this.endMarker = this.startMarker;
    }

    @Override
    public byte getType() {
        return 36;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    /** The public key the reply certifies. */
    public PublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public void receive(byte[] bytes) {
        this.payload = new ByteArrayMessage2(bytes);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public SignatureMarkerMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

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
        text = text + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
        text = text + "\t\tasymmetricpublickey1: " + this.publicKey + "\n";
        text = text + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return text;
    }
}
