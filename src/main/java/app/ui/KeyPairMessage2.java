package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 34 request carrying an optional public key and element key; the reply is the raw bytes of
 * a ByteArrayMessage3.
 */
public class KeyPairMessage2 extends AbstractEnvelope implements ByteHandler {

    private PublicKey publicKey;
    private ElementKey elementKey;
    private ByteArrayMessage3 reply;

    public KeyPairMessage2(PublicKey publicKey, ElementKey elementKey) {
        this.publicKey = publicKey;
        this.elementKey = elementKey;
    }

    @Override
    public byte getType() {
        return 34;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void receive(byte[] bytes) {
        this.reply = new ByteArrayMessage3(bytes);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public KeyPairMessage2(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            this.publicKey = null;
        } else {
            this.publicKey = PublicKey.read(buffer);
        }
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
