/*
 * Envelope type 16 carrying an optional public key and an optional device id, always in a fixed
 * partition with NO_PARTITION as its key. The decoding constructor and toBytes must keep the same
 * field order, public key then device id, each behind a presence byte. As a ByteReceiver it can be
 * the handler for ByteArrayMessage.process, which stores a new ByteArrayMessage in payload;
 * payload is neither written nor read by the byte form.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceKeyMessage extends AbstractEnvelope implements ByteReceiver {

    private PublicKey publicKey;
    private DeviceId deviceId;
    private ByteArrayMessage payload;

    @Override
    public byte getType() {
        return 16;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void receive(byte[] bytes) {
        // The new ByteArrayMessage keeps a reference to the received array rather than a copy.
        this.payload = new ByteArrayMessage(bytes);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public DeviceKeyMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        if (buffer.get() == 0) {
            this.publicKey = null;
        } else {
            this.publicKey = PublicKey.read(buffer);
        }

        if (buffer.get() == 0) {
            this.deviceId = null;
        } else {
            this.deviceId = DeviceId.readFromBuffer(buffer);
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

        if (this.deviceId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.deviceId.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        text = text + "\t\tasymmetricpublickey1: " + this.publicKey + "\n";
        text = text + "\t\tdeviceid2: " + this.deviceId + "\n";
        return text;
    }
}
