package app.ui;

import java.nio.ByteBuffer;

/**
 * A typed peer address entry: a type byte and a network address. Subclasses write the type byte
 * first, then their address fields.
 */
public abstract class AddressBase {
    private final NetworkAddress address;
    private final byte type;

    protected AddressBase(NetworkAddress address, byte type) {
        this.address = address;
        this.type = type;
    }

    /**
     * Reads the address from the buffer; the type byte has already been read by the caller.
     */
    protected AddressBase(ByteBuffer buffer, byte type) {
        this(NetworkAddress.read(buffer), type);
    }

    public byte getType() {
        return type;
    }

    public NetworkAddress getAddress() {
        return address;
    }

    public NetworkAddress getPeerAddress() {
        return address;
    }

    public abstract void toBytes(ByteBuffer buffer);
}
