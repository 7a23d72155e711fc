/*
 * Payload pairing a nullable network address with a long timestamp; process hands both to an
 * IpInfoListener. After the superclass part, the buffer holds a flag byte, the address's own
 * encoding when the flag is non-zero, and then the timestamp, which is always present.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IpAddressTimeMessage extends AbstractPayload {
    private NetworkAddress ipAddress;
    private long timestamp;

    public IpAddressTimeMessage(NetworkAddress networkAddress, long timestamp) {
        this.ipAddress = networkAddress;
        this.timestamp = timestamp;
    }

    /**
     * The argument must be an IpInfoListener, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object obj) {
        ((IpInfoListener) obj).setIpInfo(this.ipAddress, this.timestamp);
    }

    @Override
    public byte getType() {
        return 13;
    }

    public IpAddressTimeMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        if (byteBuffer.get() == 0) {
            this.ipAddress = null;
        } else {
            this.ipAddress = NetworkAddress.read(byteBuffer);
        }
        // The timestamp is read unconditionally, after the optional address, matching the write
        // order in toBytes.
        this.timestamp = BufferCodec.readLong(byteBuffer);
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        if (this.ipAddress == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            this.ipAddress.toBytes(byteBuffer);
        }
        BufferCodec.putLong(this.timestamp, byteBuffer);
    }

    @Override
    public String toString() {
        String message = super.toString();
        return message + "\t\tipaddress0: " + this.ipAddress + "\n" + "\t\tlong1: " + this.timestamp + "\n";
    }
}
