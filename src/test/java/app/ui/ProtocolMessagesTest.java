package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.device.DeviceId;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ProtocolMessagesTest {

    private static final DeviceId ID = new DeviceId(0x8000000000000001L, 0xaabbccddeeffL, 42);
    private static final DeviceId MAC = new DeviceId(0, 0xaabbccddeeffL, 0);

    private static ByteBuffer written(ByteSerializable message) {
        ByteBuffer buf = ByteBuffer.allocate(512);
        message.toBytes(buf);
        buf.flip();
        return buf;
    }

    private static final class Sink implements DeviceGroupListener, DeviceListener {
        Object[] got;

        @Override
        public void onDeviceGroups(DeviceId[][] identifiers, ConnectionState[] connections) {
            got = new Object[] { identifiers, connections };
        }

        @Override
        public void onDevicesChanged(DeviceId[] deviceIds, NetworkAddress[] addresses) {
            got = new Object[] { deviceIds, addresses };
        }

        @Override
        public void onError(SerializableException error) {
        }

        @Override
        public void onFailure(ChainedIOException failure) {
        }
    }

    @Test
    void deviceIdTextAndBytesRoundTrip() {
        String hex = ID.toHexString();
        assertEquals("80000000000000010000aabbccddeeff-000000000000002a", hex);
        assertEquals(ID, DeviceId.parse("CN=DEV-" + hex));
        assertEquals(ID, DeviceId.parse(hex));

        ByteBuffer buf = written(ID);
        assertEquals(DeviceId.LEN, buf.remaining());
        assertEquals(ID, DeviceId.readFromBuffer(buf));

        assertTrue(MAC.isProbablyMacAddress());
        assertFalse(ID.isProbablyMacAddress());
        assertFalse(new DeviceId(0, 1L << 48, 0).isProbablyMacAddress());
    }

    @Test
    void deviceListMessageRoundTripAndCorruptCount() {
        Sink sink = new Sink();
        DeviceId[][] sent = { { ID, MAC }, {} };
        ConnectionState[] states = { ConnectionState.ONLINE, ConnectionState.OFFLINE };
        new DeviceListMessage(written(new DeviceListMessage(sent, states))).process(sink);
        assertArrayEquals(sent, (Object[]) sink.got[0]);
        assertArrayEquals(states, (Object[]) sink.got[1]);

        ByteBuffer empty = written(new DeviceListMessage(null, null));
        assertArrayEquals(new byte[] { 15, 0, 0 }, Arrays.copyOf(empty.array(), empty.limit()));

        ByteBuffer corrupt = ByteBuffer.allocate(16);
        corrupt.put((byte) 15).put((byte) 1);
        BufferCodec.putPackedInt(1000, corrupt);
        corrupt.flip();
        assertThrows(BufferUnderflowException.class, () -> new DeviceListMessage(corrupt));
    }

    @Test
    void deviceAddressesPacketRoundTrip() {
        byte[] raw = { 1, (byte) (10 ^ 0xb3), (byte) 0xb3, (byte) 0xb3, (byte) (1 ^ 0xb3), (byte) 0xC3, 0x50 };
        NetworkAddress address = NetworkAddress.read(ByteBuffer.wrap(raw));
        assertEquals(50000, address.getPort());
        assertEquals("10.0.0.1", address.getInetAddress().getHostAddress());

        ByteBuffer buf = written(new DeviceAddressesPacket(new DeviceId[] { ID }, new NetworkAddress[] { address }));
        assertEquals(3, buf.get(0));
        assertArrayEquals(raw, Arrays.copyOfRange(buf.array(), buf.limit() - raw.length, buf.limit()));

        Sink sink = new Sink();
        new DeviceAddressesPacket(buf).process(sink);
        assertArrayEquals(new Object[] { ID }, (Object[]) sink.got[0]);
        assertArrayEquals(new Object[] { address }, (Object[]) sink.got[1]);
    }

    @Test
    void serverAddressesSavedThenResolvedByDataCenter() {
        ByteBuffer buf = ByteBuffer.allocate(256);
        buf.put((byte) 1);
        ServerType.META.toBytes(buf);
        buf.putInt(2);
        DataCenter.FALKENSTEIN.toBytes(buf);
        buf.putInt(2);
        new ServerAddress("a.example").toBytes(buf);
        new ServerAddress("b.example").toBytes(buf);
        DataCenter.OVH.toBytes(buf);
        buf.putInt(1);
        new ServerAddress("c.example").toBytes(buf);
        buf.flip();

        Release info = new Release();
        ServerAddressResolver resolver = new ServerAddressResolver(info);
        resolver.saveAddresses(List.of(ServerAddressSet.fromBuffer(buf)));

        assertEquals("falkenstein/a.example,b.example;ovh/c.example", info.getProperty("serverAddresses.meta"));
        assertEquals(Set.of("a.example", "b.example"), names(resolver.resolve(ServerType.META, DataCenter.FALKENSTEIN)));
        assertEquals(3, resolver.resolve(ServerType.META, null).length);
        assertEquals(0, resolver.resolve(ServerType.META, DataCenter.ROUBAIX).length);
        assertEquals(0, resolver.resolveAny(ServerType.SEARCH).length);

        assertThrows(LinkedRuntimeException.class, () -> ServerAddressSet.fromBuffer(ByteBuffer.wrap(new byte[] { 2 })));
    }

    private static Set<String> names(ServerAddress[] addresses) {
        Set<String> names = new HashSet<>();
        for (ServerAddress a : addresses)
            names.add(a.getAddressString());
        return names;
    }
}
