/*
 * Holds an IP address and port, and converts between an InetSocketAddress and a byte layout: a
 * family byte, the masked address bytes, then a two-byte port. The buffer constructor and toBytes
 * are inverses. Family 1 means 4 address bytes. Each address byte is xored with the same mask in
 * both directions, and applying that mask twice gives back the original byte.
 */
package app.ui;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Serializable IP address and port.
 *
 * <p>The encoded form stores the address family byte, address bytes xor-scrambled with
 * {@code 0xb3}, and the port as an unsigned short.</p>
 */
public class NetworkAddress {
    private int port;
    private byte[] address;

    public NetworkAddress(ByteBuffer buffer) {
        int family = buffer.get();
        assert (family == 1 || family == 2);
        // With assertions disabled, any family value other than 1 is read as a 16-byte address.
        address = new byte[family == 1 ? 4 : 16];
        for (int i = 0; i < address.length; i++) {
            byte scrambled = buffer.get();
            address[i] = (byte) (scrambled ^ 0xffffffb3);
        }
        int rawPort = buffer.getShort();
        // getShort is signed, so the mask restores the unsigned port; a raw -1 becomes 65535.
        port = (rawPort & 65535);
    }

    public NetworkAddress(InetSocketAddress socketAddress) {
        address = socketAddress.getAddress().getAddress();
        port = socketAddress.getPort();
    }

    public InetSocketAddress getInetSocketAddress() {
        return new InetSocketAddress(getInetAddress(), port);
    }

    public InetAddress getInetAddress() {
        try {
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException x) {
            // getByAddress raises this exception for an address whose length is neither 4 nor 16;
            // it is rethrown unchecked.
            throw new RuntimeException(x);
        }
    }

    public int getPort() {
        return port;
    }

    private boolean isIpv4() {
        return address.length == 4;
    }

    public boolean sameAddressAs(NetworkAddress other) {
        return ArrayUtil.equals(address, other.address);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NetworkAddress)) {
            return false;
        }
        NetworkAddress other = (NetworkAddress) obj;
        // Equality needs both the port and the address bytes to match. hashCode uses only the
        // address, which equal objects share.
        return other.port == port && sameAddressAs(other);
    }

    @Override
    public String toString() {
        return getInetSocketAddress().toString();
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(isIpv4() ? (byte) 1 : 2);
        for (byte b : address) {
            buffer.put((byte) (b ^ 0xffffffb3));
        }
        // The cast keeps the low 16 bits, and the reader's mask turns them back into the same
        // port.
        buffer.putShort((short) port);
    }

    @Override
    public int hashCode() {
        return ArrayUtil.hashCode(address);
    }

    public static NetworkAddress read(ByteBuffer buffer) {
        return new NetworkAddress(buffer);
    }

}
