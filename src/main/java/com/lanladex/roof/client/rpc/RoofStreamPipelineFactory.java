/*
 * Builds a pipeline for each connection. A 4-byte frame decoder and a handshake handler come
 * first. Once the version check passes, both remove themselves, and the remaining msgpack decode,
 * encode and message handlers carry RPC traffic.
 */
package com.lanladex.roof.client.rpc;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.FixedLengthFrameDecoder;
import org.msgpack.MessagePack;
import org.msgpack.rpc.loop.netty.MessagePackEncoder;
import org.msgpack.rpc.transport.RpcMessageHandler;

class RoofStreamPipelineFactory implements ChannelPipelineFactory {
	private RpcMessageHandler handler;

	private MessagePack messagePack;

	RoofStreamPipelineFactory(final MessagePack messagePack,
			final RpcMessageHandler handler) {
		this.handler = handler;
		this.messagePack = messagePack;
	}

	public ChannelPipeline getPipeline() {
		ChannelPipeline pipeline = Channels.pipeline();

		pipeline.addLast("protocol-initialization-frame-decoder",
				new FixedLengthFrameDecoder(4));
		pipeline.addLast("protocol-initialization",
				new ProtocolInitializationHandler());
		pipeline.addLast("msgpack-decode", new MessagePackDecoder(messagePack));
		pipeline.addLast("msgpack-encode", new MessagePackEncoder(messagePack));
		// Every pipeline from this factory shares the one RpcMessageHandler.
		pipeline.addLast("message", new MessageHandler(this.handler));

		return pipeline;
	}
}
