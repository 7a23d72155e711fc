package com.lanladex.roof.client.serialization;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * One-byte tags, taken from {@link TLVMessage#byteTag()}.
 */
public class ByteTagSerializer implements ITagSerializer {

	@Override
	public int getTag(TLVMessage message) {
		return message.byteTag();
	}

	@Override
	public int peekTag(ChannelBuffer buf) {
		return buf.getByte(buf.readerIndex());
	}

	@Override
	public int readTag(ChannelBuffer buf) {
		return buf.readByte();
	}

	@Override
	public void writeTag(ChannelBuffer buf, int tag) {
		buf.writeByte(tag);
	}
}
