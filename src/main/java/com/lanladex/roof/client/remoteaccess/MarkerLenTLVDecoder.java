/*
 * Splits a Netty byte stream into frames made of one marker byte, a two-byte length and a TLV
 * body, then decodes each body with the given serializer. When too few bytes have arrived, it
 * rewinds the reader index and returns null, so FrameDecoder calls it again once more data
 * arrives. A wrong marker byte throws.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * A decoder for messages in this format:
 * <code><msg-type-marker> <len e.g. 2 bytes> <TLV object> </code>
 */
public class MarkerLenTLVDecoder extends FrameDecoder
{
	private byte marker;
	private TLVMessageSerializer serializer;
	/**
	 * Subtracted from the length field to get the body bytes needed; with -1, a length of 10 waits
	 * for 11 bytes.
	 */
	private int lengthOffset;
	private boolean swapLength;

	public MarkerLenTLVDecoder(byte marker,TLVMessageSerializer serializer,int lengthOffset)
	{
		this(marker, serializer, lengthOffset, false);
	}

	/**
	 * @param lengthOffset MessageFrame length = content length + lengthOffset
	 */
	public MarkerLenTLVDecoder(byte marker,TLVMessageSerializer serializer,int lengthOffset,boolean swapLengthFields)
	{
		this.marker = marker;
		this.serializer = serializer;
		this.lengthOffset = lengthOffset;
		this.swapLength = swapLengthFields;
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buf) throws Exception
	{
		// Three bytes are the marker plus the length field; with fewer, nothing can be parsed yet.
		if (buf.readableBytes() < 3)
		{
			return null;
		}
		// Marks the marker position, so an incomplete frame is read again from its start next
		// time.
		buf.markReaderIndex();
		if (buf.readByte()==marker)
		{
			int len = buf.readUnsignedShort();
			if (this.swapLength)
			{
				// Reverses a length sent little-endian, and the mask keeps it unsigned. For
				// example, the wire bytes 0A 00 are read as 2560 and become 10.
				len = ChannelBuffers.swapShort((short) len) & 0xFFFF;
			}
			if (buf.readableBytes() < len-lengthOffset)
			{
				buf.resetReaderIndex();
				return null;
			} else
			{
				return serializer.readMessage(buf);
			}
		} else
		{
			// invalid marker
			throw new Exception("invalid marker byte read");
		}
	}
}
