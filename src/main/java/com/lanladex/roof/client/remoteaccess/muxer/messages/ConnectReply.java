package com.lanladex.roof.client.remoteaccess.muxer.messages;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * The muxer's answer to a {@link Connect}: the status code and the slot assigned to the request.
 */
@TLVMessage(value = "CONR", writeLength = true)
public class ConnectReply
{
	@TLVField(tag = "RQID", index = 0)
	private int requestId;

	@TLVField(tag = "STAT", index = 1)
	private int status;

	@TLVField(tag = "SLOT", index = 2)
	private short slot;

	ConnectReply()
	{
	}

	public ConnectReply(int requestId, int status, short slot)
	{
		this.requestId = requestId;
		this.status = status;
		this.slot = slot;
	}

	public int getRequestId()
	{
		return requestId;
	}

	public int getStatus()
	{
		return status;
	}

	public short getSlot()
	{
		return slot;
	}
}
