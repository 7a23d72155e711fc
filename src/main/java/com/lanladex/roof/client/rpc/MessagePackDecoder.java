/*
 * Splits the incoming byte stream into MessagePack values. Each decode call tries to read one
 * complete value from the readable bytes and returns it, or returns null when the value is
 * incomplete so the frame decoder waits for more data.
 */
package com.lanladex.roof.client.rpc;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.msgpack.MessagePack;
import org.msgpack.type.Value;
import org.msgpack.unpacker.BufferUnpacker;

/**
 * When the client connects to a server, add this handler to create MsgPack messages from the byte stream received.
 */
public class MessagePackDecoder extends FrameDecoder {

    protected MessagePack msgpack;

    public MessagePackDecoder(MessagePack msgpack) {
        this.msgpack = msgpack;
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel,
                            ChannelBuffer buffer) throws IOException {
        if (!buffer.readable()) {
            return null;
        }
        buffer.markReaderIndex();
        ByteBuffer b = buffer.toByteBuffer();
        int beforePos = b.position();
        try {
            BufferUnpacker pac = msgpack.createBufferUnpacker(b);
            Value v = pac.readValue();
            // Reading from b does not move the buffer's reader index, so the consumed length is
            // skipped explicitly; e.g. 10 readable bytes holding a 7-byte value skip 7 and leave 3
            // for the next call.
            buffer.skipBytes(b.position() - beforePos);
            return v;
        } catch (EOFException e) {
            buffer.resetReaderIndex();
            return null;
        }
    }
}
