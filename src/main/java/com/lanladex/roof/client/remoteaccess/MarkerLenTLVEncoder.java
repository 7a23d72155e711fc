/*
 * Encodes an outgoing message as one marker byte, a two-byte length and the TLV body written by
 * the serializer, the same layout MarkerLenTLVDecoder reads. The body length is unknown until the
 * body is written, so a zero placeholder is written first and overwritten at index 1 afterwards.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class MarkerLenTLVEncoder extends OneToOneEncoder
{
	private byte marker;
	private TLVMessageSerializer serializer;
	private int lengthOffset;
	private boolean swapLength;

	public MarkerLenTLVEncoder(byte marker,TLVMessageSerializer serializer,int lengthOffset)
	{
		this(marker, serializer, lengthOffset, false);
	}

	/**
	 * @param lengthOffset MessageFrame length = content length + lengthOffset
	 */
	public MarkerLenTLVEncoder(byte marker,TLVMessageSerializer serializer,int lengthOffset,boolean swapLengthFields)
	{
		this.marker = marker;
		this.serializer = serializer;
		this.lengthOffset = lengthOffset;
		this.swapLength = swapLengthFields;
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws IllegalAccessException
	{
		ChannelBuffer buf=ChannelBuffers.dynamicBuffer();
		buf.writeByte(marker);
		buf.writeShort(0);
		// len is the header size, 3, so the stored value is the body size plus lengthOffset. For
		// example, a 12-byte body with offset -1 stores 11.
		int len = buf.writerIndex();
		serializer.writeMessage(msg, buf);
		int contentLen = buf.writerIndex()-len+lengthOffset;
		if (this.swapLength)
		{
			// Swapped so that a decoder built with swapLengthFields set reads it correctly;
			// setShort keeps only the low 16 bits.
			contentLen = ChannelBuffers.swapShort((short) contentLen);
		}
		buf.setShort(1, contentLen);
		return buf;
	}

}
