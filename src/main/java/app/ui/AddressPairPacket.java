package app.ui;

import java.nio.ByteBuffer;

/**
 * Payload of type 33 holding two addresses, each optional and encoded on its own.
 */
public class AddressPairPacket extends AbstractPayload {
    private NetworkAddress address1;

    private NetworkAddress address2;

    public AddressPairPacket(final NetworkAddress address1,
                              final NetworkAddress address2) {
        this.address1 = address1;
        this.address2 = address2;
    }

    @Override
    public void process(final Object target) {
        ((RenameListener) target).onRenamed(address1, address2);
    }

    @Override
    public byte getType() {
        return 33;
    }

    /**
     * Reads address1 and then address2, each as a presence byte followed by the value; toBytes
     * writes them in the same order.
     */
    public AddressPairPacket(final ByteBuffer bb) {
        super(bb);
        assert bb != null;
        if (bb.get() == 0)
            address1 = null;
        else
            address1 = NetworkAddress.read(bb);
        if (bb.get() == 0)
            address2 = null;
        else
            address2 = NetworkAddress.read(bb);
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
        if (address1 == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            address1.toBytes(bb);
        }
        if (address2 == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            address2.toBytes(bb);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        ret += "\t\tipaddress0: " + address1 + "\n";
        ret += "\t\tipaddress1: " + address2 + "\n";
        return ret;
    }
}
