package com.lanladex.roof.client.remoteaccess.muxer.messages;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Asks the muxer for a slot connected to a remote port. The context of the local connection that
 * asked stays on this side only.
 */
@TLVMessage(value = "CONN", writeLength = true)
@SuppressWarnings("unused")
public class Connect
{
	@TLVField(tag = "RQID", index = 0)
	private int requestId;

	@TLVField(tag = "PORT", index = 1)
	private short port;

	@TLVField(tag = "APID", index = 2)
	private int applicationId;

	private ChannelHandlerContext context;

	public Connect(int requestId, short port, int applicationId, ChannelHandlerContext context)
	{
		this.requestId = requestId;
		this.port = port;
		this.applicationId = applicationId;
		this.context = context;
	}

	private Connect()
	{
	}

	public int getRequestId()
	{
		return requestId;
	}

	public short getPort()
	{
		return port;
	}

	public ChannelHandlerContext getContext()
	{
		return context;
	}
}
