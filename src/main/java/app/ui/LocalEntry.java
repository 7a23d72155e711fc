/*
 * An address entry built from a peer address and a type byte. It serializes as the type byte
 * followed by the peer address, and read decodes that same layout.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LocalEntry extends AddressBase {
    public LocalEntry(NetworkAddress peerAddress, byte type) {
        super(peerAddress, type);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        buffer.put(getType());
        getPeerAddress().toBytes(buffer);
    }

    /**
     * Reads the type byte itself, whereas GlobalEntry's constructor is handed the type separately.
     */
    public static LocalEntry read(ByteBuffer buffer) {
        byte type = buffer.get();
        NetworkAddress peerAddress = NetworkAddress.read(buffer);
        return new LocalEntry(peerAddress, type);
    }

    @Override
    public String toString() {
        return getAddress().toString();
    }
}
