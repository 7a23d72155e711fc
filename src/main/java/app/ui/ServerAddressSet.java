/*
 * Holds the addresses for one server type, grouped by data center, along with a binary form. The
 * form is a version byte, a server type int and a group count int, then per group a data center
 * byte, an address count int and the addresses. The buffer constructor reads this into
 * unmodifiable lists and map, and toBytes writes it back. fromBuffer peeks at the version without
 * moving the position and accepts only version 1.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 *         contains a list of server addresses, for a given server type, organized by data center
 * 
 */
public class ServerAddressSet {

    private final ServerType serverType;
    private final Map<DataCenter, List<ServerAddress>> addresses;
    private final byte version;

    /**
     * Reads in sequence and advances the buffer, throwing BufferUnderflowException if the buffer
     * ends early. This constructor does not check the version itself.
     */
    public ServerAddressSet(ByteBuffer source) {
        version = source.get();
        serverType = ServerType.fromBytes(source);
        int setSize = source.getInt();
        // The EnumMap iterates in DataCenter order, so toBytes writes groups in that order. A
        // repeated data center in the input replaces the earlier list, so a later write has a
        // smaller count.
        EnumMap<DataCenter, List<ServerAddress>> addresses = new EnumMap<DataCenter, List<ServerAddress>>(DataCenter.class);
        for (int i = 0; i < setSize; i++) {
            DataCenter dataCenter = DataCenter.fromBytes(source);
            int ipSetSize = source.getInt();
            // A negative count makes the ArrayList constructor throw IllegalArgumentException.
            List<ServerAddress> ipSet = new ArrayList<ServerAddress>(ipSetSize);
            for (int j = 0; j < ipSetSize; j++) {
                ipSet.add(new ServerAddress(source));
            }
            addresses.put(dataCenter, Collections.unmodifiableList(ipSet));
        }
        this.addresses = Collections.unmodifiableMap(addresses);
    }


    /**
     * The map is stored as given, without wrapping, so the caller's later changes show through.
     * Its iteration order is what toBytes and saveAddresses use.
     */
    public ServerAddressSet(ServerType serverType, Map<DataCenter, List<ServerAddress>> addresses) {
        this.version = 1;
        this.serverType = serverType;
        this.addresses = addresses;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public Map<DataCenter, List<ServerAddress>> getAddresses() {
        return addresses;
    }

    public static ServerAddressSet fromBuffer(ByteBuffer buffer) {
        // The absolute get leaves the position unchanged, so the constructor reads the same
        // version byte again.
        byte version = buffer.get(buffer.position());
        if (version == 1) {
            return new ServerAddressSet(buffer);
        } else {
            throw new LinkedRuntimeException("Invalid version: " + version);
        }
    }

    /**
     * The caller must size the buffer, because overflow throws BufferOverflowException.
     */
    public void toBytes(ByteBuffer buffer) {
        buffer.put(version);
        serverType.toBytes(buffer);
        buffer.putInt(addresses.size());
        for (Map.Entry<DataCenter, List<ServerAddress>> e : addresses.entrySet()) {
            e.getKey().toBytes(buffer);
            List<ServerAddress> value = e.getValue();
            buffer.putInt(value.size());
            for (ServerAddress address : value) {
                address.toBytes(buffer);
            }
        }
    }

}
