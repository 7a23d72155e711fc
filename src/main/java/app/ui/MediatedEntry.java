package app.ui;

import java.nio.ByteBuffer;

public class MediatedEntry extends GlobalEntry {
    private NetworkAddress target;

    public MediatedEntry(ByteBuffer paramByteBuffer, byte paramByte) {
        super(paramByteBuffer, paramByte);
        assert (paramByte == 3)
                || (paramByte == 2)
                || (paramByte == 5);
        // The target follows the base fields in the buffer, matching toBytes, which writes it
        // after super.toBytes.
        this.target = NetworkAddress.read(paramByteBuffer);
    }

    public NetworkAddress getTarget() {
        return this.target;
    }

    /**
     * Callers asking for the peer address get the target, not the mediating address.
     */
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
    public void toBytes(ByteBuffer paramByteBuffer) {
        super.toBytes(paramByteBuffer);
        getTarget().toBytes(paramByteBuffer);
    }
}
