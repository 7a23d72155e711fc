/*
 * A global entry that also carries a target address, read right after the base data. The type must
 * be 2, 3 or 5 when assertions run. The target stands in as the peer address, and toBytes appends
 * it after the type byte and address.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MediatedEntry extends GlobalEntry {
    private NetworkAddress target;

    public MediatedEntry(ByteBuffer buffer, byte type) {
        super(buffer, type);
        assert (type == 3)
                || (type == 2)
                || (type == 5);
        this.target = NetworkAddress.read(buffer);
    }

    public NetworkAddress getTarget() {
        return this.target;
    }

    @Override
    public NetworkAddress getPeerAddress() {
        return getTarget();
    }

    @Override
    public String toString() {
        return getTarget().toString()
                + ", mediated over "
                + getAddress()
                + ")";
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        getTarget().toBytes(buffer);
    }
}
