package com.lanladex.roof.client.serialization;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Four-byte tags, taken from the four characters of {@link TLVMessage#value()} or, when that is
 * empty, from {@link TLVMessage#intTag()}.
 */
public class FourByteTagSerializer implements ITagSerializer {

	@Override
	public int getTag(TLVMessage message) {
		return message.value().isEmpty() ? message.intTag() : TLVMessageSerializer.getTag(message.value());
	}

	@Override
	public int peekTag(ChannelBuffer buf) {
		return buf.getInt(buf.readerIndex());
	}

	@Override
	public int readTag(ChannelBuffer buf) {
		return buf.readInt();
	}

	@Override
	public void writeTag(ChannelBuffer buf, int tag) {
		buf.writeInt(tag);
	}
}
