package com.lanladex.roof.client.remoteaccess.muxer.messages;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * The muxer's answer to a {@link Start}: the status code and the server it runs on.
 */
@TLVMessage(value = "STRR", writeLength = true)
public class StartReply
{
	@TLVField(tag = "STAT", index = 0)
	private int status;

	@TLVField(tag = "SERV", index = 1)
	private String server;

	StartReply()
	{
	}

	public StartReply(int status, String server)
	{
		this.status = status;
		this.server = server;
	}

	public int getStatus()
	{
		return status;
	}

	public String getServer()
	{
		return server;
	}
}
