/*
 * Writes a DiscoveryMessage as a little-endian buffer. The buffer holds the magic bytes, version
 * 1, the host id bytes and the sequence number, followed by each sub-message serialized as TLV.
 * This is the same layout DiscoveryDecoder reads back. Any other object encodes to null.
 */
package com.lanladex.roof.client.discovery;

import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.DiscoverySerializer;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import java.nio.ByteOrder;

import app.ui.Charsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class DiscoveryEncoder extends OneToOneEncoder {

    /**
     * The decoder also reads this array to check incoming magic. It is not final, so changing its
     * contents affects both directions.
     */
    static byte[] MAGIC = "YUACIE".getBytes(Charsets.US_ASCII);
    static final short VERSION = 1;
    private TLVMessageSerializer serializer = DiscoverySerializer.getDiscoverySerializer();

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws IllegalAccessException {
        if (msg instanceof DiscoveryMessage) {
            DiscoveryMessage message = (DiscoveryMessage) msg;
            // The buffer starts at 256 bytes and grows as TLVs are appended, so the number of
            // sub-messages is not capped here.
            ChannelBuffer buffer = ChannelBuffers.dynamicBuffer(ByteOrder.LITTLE_ENDIAN, 256);
            buffer.writeBytes(MAGIC);
            buffer.writeShort(VERSION);
            // The decoder reads exactly 12 bytes here, so host id data of any other length would
            // shift every following field.
            buffer.writeBytes(message.getHostId().getData());
            buffer.writeShort(message.getSequenceNumber());
            for (Object tlv : message.getMessages()) {
                serializer.writeMessage(tlv, buffer);
            }
            return buffer;
        }
        // Returning null writes nothing for objects that are not discovery messages.
        return null;
    }
}
