package com.lanladex.roof.client.serialization;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Writes and reads the tag of a TLV object.
 */
public interface ITagSerializer {

	int getTag(TLVMessage message);

	int peekTag(ChannelBuffer buf);

	int readTag(ChannelBuffer buf);

	void writeTag(ChannelBuffer buf, int tag);
}
