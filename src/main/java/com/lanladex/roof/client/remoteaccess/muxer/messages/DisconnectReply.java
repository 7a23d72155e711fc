package com.lanladex.roof.client.remoteaccess.muxer.messages;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * The answer to a {@link Disconnect}: the slot and the status code.
 */
@TLVMessage(value = "DISR", writeLength = true)
public class DisconnectReply
{
	@TLVField(tag = "SLOT", index = 0)
	private short slot;

	@TLVField(tag = "STAT", index = 1)
	private int status;

	DisconnectReply()
	{
	}

	public DisconnectReply(short slot, int status)
	{
		this.slot = slot;
		this.status = status;
	}

	public short getSlot()
	{
		return slot;
	}

	public int getStatus()
	{
		return status;
	}
}
