/*
 * Encodes DataMessage objects as muxer frames. Each frame has a six-byte header (marker, slot,
 * little-endian payload length, padding length and XOR checksum), then the payload, then zero
 * bytes that pad the frame to a multiple of 16. Other messages pass through unchanged.
 */
package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MuxerEncoder extends OneToOneEncoder
{
	private static final Logger log = LoggerFactory.getLogger(MuxerEncoder.class);
	public static final int HEADER_SIZE = 6;
	public static final int MAX_PACKET_SIZE = 4100;
	public static final int MAX_PAYLOAD_SIZE = 4080;

	@Override
	protected Object encode(ChannelHandlerContext context, Channel channel, Object msg)
	{
		if (msg instanceof DataMessage)
		{
			ChannelBuffer payload = ((DataMessage) msg).getBuffer();
			int msgLen = payload.readableBytes();
			// The padding is 1 to 16 bytes, never 0. A 100-byte payload gives 106 % 16 = 10, so 6
			// bytes of padding and a 112-byte frame. A 10-byte payload gives a full 16 bytes of
			// padding.
			int padLen = 16 - (msgLen + HEADER_SIZE) % 16;
			log.trace("payload {} padding {}", msgLen, padLen);
			ChannelBuffer header = ChannelBuffers.buffer(HEADER_SIZE);
			header.writeByte((byte) MuxerDecoder.DATA_MARKER);
			header.writeByte(((DataMessage) msg).getSlot());
			header.writeShort(ChannelBuffers.swapShort((short) msgLen));
			header.writeByte(padLen);
			header.writeByte(calculateChecksum(payload));
			ChannelBuffer padding = ChannelBuffers.buffer(padLen);
			padding.writeZero(padLen);
			// The three buffers are wrapped into one frame rather than copied.
			return ChannelBuffers.wrappedBuffer(header, payload, padding);
		} else
			return msg;

	}

	public byte calculateChecksum(ChannelBuffer buffer)
	{
		// Computes the XOR of all readable bytes. The mark and reset restore the reader index, so
		// the whole payload is still written afterwards.
		buffer.markReaderIndex();
		byte checksum = 0;
		while (buffer.readable())
			checksum ^= buffer.readByte();
		buffer.resetReaderIndex();
		return checksum;
	}

}
