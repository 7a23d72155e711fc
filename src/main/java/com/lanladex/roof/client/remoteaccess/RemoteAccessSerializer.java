/*
 * Builds and caches the two TLVMessageSerializer setups used for remote access. One uses
 * single-byte tags and covers the secure tunnel and relay handshake messages. The other uses
 * four-byte tags and covers the muxer control messages. Each getter builds its serializer on the
 * first call, registers custom value serializers and message classes, and returns the same
 * instance on every later call. The class is abstract and has only static members, so it is used
 * only through the two getters.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.roof.client.remoteaccess.muxer.messages.Close;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Connect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.ConnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Disconnect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.DisconnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Start;
import com.lanladex.roof.client.remoteaccess.muxer.messages.StartReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.SyncLost;
import com.lanladex.roof.client.remoteaccess.muxer.messages.SyncLostManagement;
import com.lanladex.roof.client.remoteaccess.relay.RelayInitMessage;
import com.lanladex.roof.client.remoteaccess.relay.RelayInitReply;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelEncryptionStartMessage;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelHelloReply;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelHelloReplySerializer;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelHelloRequest;
import com.lanladex.roof.client.serialization.ByteTagSerializer;
import com.lanladex.roof.client.serialization.FourByteTagSerializer;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;

public abstract class RemoteAccessSerializer
{
	/**
	 * These cached serializers stay null until their getter first runs, and no code resets them.
	 */
	private static TLVMessageSerializer secureTunnelSerializer;
	private static TLVMessageSerializer muxerAdminSerializer;
	
	public static TLVMessageSerializer getSecureTunnelSerializer() 
	{
		if (secureTunnelSerializer == null)
		{
			// The serializer is configured through a local variable, and the static field is
			// assigned only after every registration below is done.
			TLVMessageSerializer serializer = new TLVMessageSerializer(new ByteTagSerializer());
			serializer.addCustomSerializer(new EncodedX509CertificateSerializer());
			serializer.addCustomSerializer(new DeviceIdSerializer());
			SecureTunnelHelloReplySerializer helloReplySerializer = new SecureTunnelHelloReplySerializer();
			serializer.addCustomSerializer(helloReplySerializer);
			// The same hello reply serializer is registered both as a custom serializer and,
			// through addFields, as a source of fields.
			serializer.addFields(helloReplySerializer);
			serializer.addMessageClass(SecureTunnelHelloRequest.class);
			serializer.addMessageClass(SecureTunnelHelloReply.class);
			serializer.addMessageClass(SecureTunnelEncryptionStartMessage.class);
			serializer.addMessageClass(RelayInitMessage.class);
			serializer.addMessageClass(RelayInitReply.class);
			secureTunnelSerializer = serializer;
		}
		return secureTunnelSerializer;
	}
	
	
	public static TLVMessageSerializer getMuxerAdminSerializer() 
	{
		if (muxerAdminSerializer == null)
		{
			// Muxer control messages use four-byte tags and need no custom serializers, only the
			// message classes registered below.
			TLVMessageSerializer serializer = new TLVMessageSerializer(new FourByteTagSerializer());
			serializer.addMessageClass(Connect.class);
			serializer.addMessageClass(ConnectReply.class);
			serializer.addMessageClass(Start.class);
			serializer.addMessageClass(StartReply.class);
			serializer.addMessageClass(Disconnect.class);
			serializer.addMessageClass(DisconnectReply.class);
			serializer.addMessageClass(Close.class);
			serializer.addMessageClass(SyncLost.class);
			serializer.addMessageClass(SyncLostManagement.class);
			muxerAdminSerializer = serializer;
		}
		return muxerAdminSerializer;
	}

}
