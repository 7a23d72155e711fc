/*
 * Payload of type 33 that carries an old and a new network address, either of which may be null.
 * process hands both addresses to a RenameListener. DeviceIdPacket is such a listener and wraps
 * the pair back into this class. The ByteBuffer constructor and toBytes must handle the fields in
 * the same order, because the stream has no field tags.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddressPairPacket extends AbstractPayload {
    private NetworkAddress oldAddress;

    private NetworkAddress newAddress;

    public AddressPairPacket(final NetworkAddress oldAddress,
                              final NetworkAddress newAddress) {
        this.oldAddress = oldAddress;
        this.newAddress = newAddress;
    }

    @Override
    public void process(final Object target) {
        ((RenameListener) target).onRenamed(oldAddress, newAddress);
    }

    @Override
    public byte getType() {
        return 33;
    }

    /**
     * Reads oldAddress and then newAddress, each as a presence byte followed by the value; toBytes
     * writes them in the same order.
     */
    public AddressPairPacket(final ByteBuffer bb) {
        super(bb);
        assert bb != null;
        if (bb.get() == 0)
            oldAddress = null;
        else
            oldAddress = NetworkAddress.read(bb);
        if (bb.get() == 0)
            newAddress = null;
        else
            newAddress = NetworkAddress.read(bb);
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
        // A null address takes one byte (0). A present one takes byte 1 followed by its own
        // encoding, so {null, addr} becomes 0, 1, then the bytes of addr.
        if (oldAddress == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            oldAddress.toBytes(bb);
        }
        if (newAddress == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            newAddress.toBytes(bb);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        ret += "\t\tipaddress0: " + oldAddress + "\n";
        ret += "\t\tipaddress1: " + newAddress + "\n";
        return ret;
    }
}
