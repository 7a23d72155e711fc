package app.ui;

import java.nio.ByteBuffer;

/**
 * Wraps a peer address directly, unlike GlobalEntry, which builds its address from a buffer.
 */
public class LocalEntry extends AddressBase {
    public LocalEntry(NetworkAddress paramPeerAddress, byte paramByte) {
        super(paramPeerAddress, paramByte);
    }

    @Override
    public void toBytes(ByteBuffer paramByteBuffer) {
        paramByteBuffer.put(getType());
        getPeerAddress().toBytes(paramByteBuffer);
    }

    /**
     * Reads the type byte, then the peer address, in the same order toBytes writes them.
     */
    public static LocalEntry read(ByteBuffer paramByteBuffer) {
        byte b = paramByteBuffer.get();
        NetworkAddress peerAddress = NetworkAddress.read(paramByteBuffer);
        return new LocalEntry(peerAddress, b);
    }

    @Override
    public String toString() {
        return getAddress().toString();
    }
}
