package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.DiscoveryDecoder;
import com.lanladex.roof.client.discovery.DiscoveryEncoder;
import com.lanladex.roof.client.discovery.messages.BrowseMessage;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;
import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.client.discovery.messages.InfoMessage;
import com.lanladex.roof.client.remoteaccess.MarkerLenTLVDecoder;
import com.lanladex.roof.client.remoteaccess.MarkerLenTLVEncoder;
import com.lanladex.roof.client.remoteaccess.RemoteAccessPipelineFactory;
import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.remoteaccess.tunnel.EncryptionHandler;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelEncryptionStartMessage;
import com.lanladex.roof.client.rpc.RoofMessagePack;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;
import com.lanladex.roof.nas_config.Access;
import com.lanladex.roof.nas_config.ShareAccess;
import com.lanladex.roof.nas_config.Through;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.jupiter.api.Test;
import org.msgpack.MessageTypeException;
import org.msgpack.packer.BufferPacker;
import org.msgpack.type.Value;

class DeviceTest {

    private static ChannelBuffer encode(DiscoveryMessage message) throws Exception {
        var encoder = new DiscoveryEncoder() {
            Object run(Object msg) throws Exception {
                return encode(null, null, msg);
            }
        };
        return (ChannelBuffer) encoder.run(message);
    }

    private static Object decode(Object msg) throws Exception {
        var decoder = new DiscoveryDecoder() {
            Object run(Object m) throws Exception {
                return decode(null, null, m);
            }
        };
        return decoder.run(msg);
    }

    @Test
    void msgpackSendsRoofEnumsAsCodesAndReadsThemBack() throws Exception {
        RoofMessagePack pack = new RoofMessagePack();
        byte[] bytes = pack.write(new ShareAccess(Access.WRITE, 17, "photos"));

        Value raw = pack.read(bytes);
        assertEquals(2, raw.asArrayValue().get(0).asIntegerValue().getInt());
        ShareAccess read = pack.read(bytes, ShareAccess.class);
        assertSame(Access.WRITE, read.getAccess());
        assertEquals(17, read.getShare_id());
        assertEquals("photos", read.getShare_name());

        BufferPacker packer = pack.createBufferPacker();
        packer.writeArrayBegin(3).write(9).write(17).write("photos").writeArrayEnd();
        byte[] unknownCode = packer.toByteArray();
        assertThrows(MessageTypeException.class, () -> pack.read(unknownCode, ShareAccess.class));
    }

    @Test
    void deviceAccountSettingsSurviveStoreAndReload() {
        DeviceId id = new DeviceId(5L, 6L, 77L);
        DeviceAccount2 account = new DeviceAccount2(id);
        account.setDisplayName("Living room NAS");
        account.setUsername("anna");
        account.setPassword("s\u00e9cret");
        account.setLinkInfo(DeviceType.NAS);
        account.setAutoConnect(true);
        ByteBuffer buf = ByteBuffer.allocate(4096);
        new DeviceAccount2(account).toBytes(buf);

        DeviceAccount2 read = new DeviceAccount2();
        read.readPayload(ByteBuffer.wrap(Arrays.copyOf(buf.array(), buf.position())));
        assertEquals(id, read.getDeviceId());
        assertEquals("Living room NAS", read.getDisplayName());
        assertEquals("anna", read.getUsername());
        assertEquals("s\u00e9cret", read.getPassword());
        assertSame(DeviceType.NAS, read.getLinkInfo());
        assertTrue(read.isAutoConnect());
        assertNull(read.getComment());
        assertNull(read.getSettings());
    }

    /** A device's account, sealed with the key of its link code as an invitation carries it, opens with the code. */
    @Test
    void deviceAccountSealedWithItsLinkCodeOpensWithTheCode() throws Exception {
        SecretLinkCode code = new SecretLinkCode(new ElementKey(7, 8, (byte) 39));
        DeviceAccount account = new DeviceAccount(code.getParts());
        account.setDeviceId(new DeviceId(5L, 6L, 77L));
        account.setDeviceName("Living room NAS");
        account.setUsername("anna");
        ByteBuffer buf = ByteBuffer.allocate(4096);
        account.toBytes(buf);

        DeviceAccount read = new DeviceAccount();
        read.readPayload(ByteBuffer.wrap(Arrays.copyOf(buf.array(), buf.position())));
        read.decrypt(new SecretLinkCode(code.getCode()).getParts());
        assertEquals("Living room NAS", read.getDeviceName());
        assertEquals("anna", read.getUsername());
    }

    @Test
    void enumCodesLookUpByValue() {
        assertSame(DeviceType.NAS, DeviceType.fromCode(2));
        assertSame(DeviceType.UNKNOWN, DeviceType.fromCode(99));
        assertSame(Through.DIRECT, Through.fromCode(1));
        assertNull(Through.fromCode(0));
        assertSame(Access.FULL, Access.fromCode(3));
        assertNull(Access.fromCode(4));
    }

    @Test
    void discoveryPacketRoundTripsThroughEncoderAndDecoder() throws Exception {
        DeviceId self = new DeviceId(0x0000112233445566L, 0x0000AABBCCDDEEFFL, 0L);
        DeviceId nas = new DeviceId(0x0102030405060708L, 0x1112131415161718L, 0x7766554433221100L);
        DiscoveryMessage sent = new DiscoveryMessage(new HostId(self), (short) 513);
        sent.addMessage(new BrowseMessage());
        sent.addMessage(new InfoMessage(new DeviceInfo[] { new DeviceInfo(DeviceType.NAS, "Cloud \u00e9", nas) }));

        DiscoveryMessage read = (DiscoveryMessage) decode(encode(sent));

        assertEquals(new HostId(self), read.getHostId());
        assertEquals(self, read.getHostId().toDeviceId());
        assertEquals(513, read.getSequenceNumber());
        assertEquals(2, read.getMessages().size());
        assertTrue(read.getMessages().get(0) instanceof BrowseMessage);
        DeviceInfo info = ((InfoMessage) read.getMessages().get(1)).getDeviceInfos()[0];
        assertEquals(DeviceType.NAS.getCode(), info.getDeviceType());
        assertEquals("Cloud \u00e9", info.getName());
        assertEquals(nas, info.getDeviceId());
    }

    @Test
    void decoderDropsForeignPacketsAndPassesHeaderOnlyOnes() throws Exception {
        DiscoveryMessage sent = new DiscoveryMessage(new byte[12], (short) 1);
        sent.addMessage(new BrowseMessage());
        ChannelBuffer encoded = encode(sent);
        byte[] packet = new byte[encoded.readableBytes()];
        encoded.readBytes(packet);
        assertTrue(packet.length > 22);

        byte[] badMagic = packet.clone();
        badMagic[2] ^= 1;
        assertNull(decode(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, badMagic)));
        byte[] badVersion = packet.clone();
        badVersion[6] = 2;
        assertNull(decode(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, badVersion)));
        byte[] unknownTag = packet.clone();
        unknownTag[22] = 'Q';
        assertThrows(FailureMessage.class,
                () -> decode(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, unknownTag)));

        ChannelBuffer headerOnly = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, Arrays.copyOf(packet, 22));
        assertSame(headerOnly, decode(headerOnly));
        assertNull(encode(null));
    }

    @Test
    void tunnelFrameLongerThanHalfTheLengthRangeWaitsForAllItsBytes() throws Exception {
        TLVMessageSerializer serializer = RemoteAccessSerializer.getSecureTunnelSerializer();
        EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(
                new MarkerLenTLVEncoder(RemoteAccessPipelineFactory.SECURE_TUNNEL_MARKER, serializer, -1));
        byte[] random = new byte[40000];
        new Random(3).nextBytes(random);
        encoder.offer(new SecureTunnelEncryptionStartMessage(random));
        ChannelBuffer frame = encoder.poll();

        DecoderEmbedder<Object> decoder = new DecoderEmbedder<Object>(
                new MarkerLenTLVDecoder(RemoteAccessPipelineFactory.SECURE_TUNNEL_MARKER, serializer, -1));
        decoder.offer(frame.readSlice(2));
        decoder.offer(frame.readSlice(20000));
        assertNull(decoder.poll());
        decoder.offer(frame);
        assertArrayEquals(random, ((SecureTunnelEncryptionStartMessage) decoder.poll()).getEncryptedRandom());
    }

    @Test
    void tunnelDecryptsDataArrivingInPiecesOfAnyLength() throws Exception {
        byte[] secret = new byte[32];
        byte[] plain = new byte[48];
        new Random(5).nextBytes(plain);
        EncryptionHandler sender = new EncryptionHandler();
        sender.init(secret);
        EncoderEmbedder<ChannelBuffer> encrypt = new EncoderEmbedder<ChannelBuffer>(sender);
        encrypt.offer(ChannelBuffers.wrappedBuffer(plain));
        ChannelBuffer sent = encrypt.poll();

        EncryptionHandler receiver = new EncryptionHandler();
        receiver.init(secret);
        DecoderEmbedder<ChannelBuffer> decrypt = new DecoderEmbedder<ChannelBuffer>(receiver);
        decrypt.offer(sent.readSlice(20));
        decrypt.offer(sent);
        assertEquals(ChannelBuffers.wrappedBuffer(plain), ChannelBuffers.wrappedBuffer(decrypt.pollAll(new ChannelBuffer[0])));
    }
}
