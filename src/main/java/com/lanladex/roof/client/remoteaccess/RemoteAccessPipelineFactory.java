/*
 * Builds the Netty handler chain for each connection. A relayed connection first gets a frame
 * codec that uses the relay protocol version as its marker byte, followed by a RelayInitiator.
 * Every pipeline then gets the tunnel codec with marker '^', the tunnel initiator, encryption, an
 * ExecutionHandler on the downstream executor, and the muxer codec, with the shared MuxerHandler
 * last. setDownstreamExecutor must be called before getPipeline, because the ExecutionHandler is
 * given the field as it stands at that moment.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerDecoder;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerEncoder;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerHandler;
import com.lanladex.roof.client.remoteaccess.relay.RelayInitiator;
import com.lanladex.roof.client.remoteaccess.tunnel.EncryptionHandler;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelInitiator;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import java.util.concurrent.Executor;

import app.ui.ByteBlob2;
import app.ui.PrivateKey;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.execution.ExecutionHandler;

/**
 * Used by the RemoteAccessClient for creating the client side pipeline.
 */
public class RemoteAccessPipelineFactory implements ChannelPipelineFactory
{
	public static final String RELAY_ENCODER = "relay-encoder";
	public static final String RELAY_DECODER = "relay-decoder";

	public static final String TUNNEL_ENCODER = "tunnel-encoder";
	public static final String TUNNEL_DECODER = "tunnel-decoder";
	
	public static final byte SECURE_TUNNEL_MARKER = '^';


	/**
	 * Used as the marker byte of relay frames, so an incoming relay frame whose first byte differs
	 * makes the relay decoder throw.
	 */
	static final byte RELAY_PROTOCOL_VERSION = 1;
	static final byte ADMIN_MARKER = 'F';

	private ByteBlob2 certificate;
	private PrivateKey privateKey;

	/**
	 * This same MuxerHandler instance is added to every pipeline this factory builds.
	 */
	private MuxerHandler muxer;


	private long relaySessionId;

	/**
	 * Set only by the relayed constructor; it decides whether getPipeline adds the relay handlers.
	 */
	private boolean relayed = false;

	private DeviceId ownDeviceId;
	private Executor downstreamExecutor;

	/** Constructor used when a relayed connection is requested */
	public RemoteAccessPipelineFactory(ByteBlob2 certificate,
			PrivateKey key,MuxerHandler muxer,long relaySessionId,DeviceId ownDeviceId)
	{
		this(certificate, key, muxer);

		this.relaySessionId = relaySessionId;
		this.ownDeviceId = ownDeviceId;
		this.relayed = true;
	}

	public RemoteAccessPipelineFactory(ByteBlob2 certificate,
			PrivateKey key,MuxerHandler muxer)
	{
		this.certificate = certificate;
		this.privateKey = key;

		this.muxer = muxer;
	}

	@Override
	public ChannelPipeline getPipeline() {
		ChannelPipeline pipeline = Channels.pipeline();

		// The relay codec and the tunnel codec share this one serializer.
		TLVMessageSerializer serializer = RemoteAccessSerializer.getSecureTunnelSerializer();

		if (this.relayed)
		{
			// Offset 0: the relay length field counts exactly the body bytes after the three-byte
			// header.
			pipeline.addLast(RELAY_DECODER, new MarkerLenTLVDecoder(RELAY_PROTOCOL_VERSION, serializer, 0));
			pipeline.addLast(RELAY_ENCODER, new MarkerLenTLVEncoder(RELAY_PROTOCOL_VERSION, serializer, 0));

			// relay session setup:
			pipeline.addLast("relay-initiator", new RelayInitiator(this.ownDeviceId,this.relaySessionId));
		}

		// the secure tunnel:
		pipeline.addLast(TUNNEL_DECODER, new MarkerLenTLVDecoder(SECURE_TUNNEL_MARKER, serializer, -1));
		// Offset -1: the tunnel length field is one less than the body size, so a 20-byte body is
		// sent with length 19.
		pipeline.addLast(TUNNEL_ENCODER, new MarkerLenTLVEncoder(SECURE_TUNNEL_MARKER, serializer, -1));

		pipeline.addLast("tunnel-initiator", new SecureTunnelInitiator(this.certificate,this.privateKey));

		// Placed after the tunnel handlers, so upstream data reaches it after the tunnel decoder
		// and initiator, and downstream data passes it before the tunnel encoder frames it.
		pipeline.addLast("encryption", new EncryptionHandler());

		// handleDownstream is true and handleUpstream is false, so downstream events from the
		// muxer side move onto the executor while upstream events stay on the I/O thread.
		pipeline.addLast("executor", new ExecutionHandler(this.downstreamExecutor,true,false));
		pipeline.addLast("muxer-decoder", new MuxerDecoder());
		pipeline.addLast("muxer-encoder", new MuxerEncoder());
		pipeline.addLast("muxer", this.muxer);

		return pipeline;
	}

	public void setDownstreamExecutor(Executor downstreamExecutor)
	{
		this.downstreamExecutor = downstreamExecutor;
	}
}
