/*
 * Payload carrying a flag and an optional NetworkAddress, delivered to an AddressReceiver when
 * processed. After the superclass fields it writes the flag first, then a presence byte, then the
 * address when that byte is non-zero.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IpAddressFlagMessage extends AbstractPayload {

    public IpAddressFlagMessage(NetworkAddress networkaddress, boolean flag) {
        ipAddress = networkaddress;
        this.flag = flag;
    }

    /**
     * The target must implement AddressReceiver, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((AddressReceiver) target).receiveAddress(ipAddress, flag);
    }

    @Override
    public byte getType() {
        return 11;
    }

    public IpAddressFlagMessage(ByteBuffer bytebuffer) {
        super(bytebuffer);
        assert bytebuffer != null;
        // The flag precedes the presence byte, matching the order in toBytes; swapping either side
        // would misread every later field.
        flag = BufferCodec.readBoolean(bytebuffer);
        // Only a non-zero byte is followed by an encoded address.
        if (bytebuffer.get() == 0)
            ipAddress = null;
        else
            ipAddress = NetworkAddress.read(bytebuffer);
    }

    @Override
    public void toBytes(ByteBuffer bytebuffer) {
        super.toBytes(bytebuffer);
        assert bytebuffer != null;
        BufferCodec.putBoolean(flag, bytebuffer);
        if (ipAddress == null) {
            bytebuffer.put((byte) 0);
        } else {
            bytebuffer.put((byte) 1);
            ipAddress.toBytes(bytebuffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        return s + "\t\tboolean1: " + flag + "\n" + "\t\tipaddress0: " + ipAddress + "\n";
    }

    private boolean flag;
    private NetworkAddress ipAddress;
}
