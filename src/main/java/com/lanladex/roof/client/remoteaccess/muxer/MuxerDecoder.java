/*
 * Turns the muxer byte stream into DataMessage objects by reading the six-byte header written by
 * MuxerEncoder and slicing out the payload. It throws on a marker other than DATA_MARKER or on
 * padding above 16.
 */
package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class MuxerDecoder extends FrameDecoder
{
	public static final byte DATA_MARKER = 'G';

	@Override
	protected Object decode(ChannelHandlerContext context, Channel channel, ChannelBuffer buffer)
	{
		int headerSize = 6;
		// FrameDecoder calls this method again when more bytes arrive.
		if (buffer.readableBytes() < headerSize)
			return null;
		buffer.markReaderIndex();
		byte marker = buffer.readByte();
		if (marker == DATA_MARKER)
		{

			/*
			 * header after the marker: slot, little-endian payload length,
			 * padding length, checksum
			 */
			byte slot = buffer.readByte();

			// For example, the wire bytes 0x10 0x00 read as the short 0x1000, which the swap turns
			// into 0x0010, giving len 16.
			int len = ChannelBuffers.swapShort(buffer.readShort()) & 0xFFFF;
			int padding = buffer.readByte() & 0xFF;
			if (padding > 16)
				throw new RuntimeException("invalid padding length " + padding);

			// With five header bytes already read, len 10 and padding 16 need 27 more bytes;
			// otherwise the reader index is rewound to the marker.
			if (buffer.readableBytes() >= len + padding + 1) // 1 for checksum
			{
				// the checksum is skipped, not verified
				buffer.readByte();
				ChannelBuffer payload = buffer.readSlice(len);
				DataMessage dataMesssage = new DataMessage(slot, payload);
				buffer.skipBytes(padding);
				return dataMesssage;
			} else
			{
				buffer.resetReaderIndex();
				return null;
			}
		} else
			throw new RuntimeException();
	}
}
