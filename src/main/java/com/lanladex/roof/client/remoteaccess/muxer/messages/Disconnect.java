package com.lanladex.roof.client.remoteaccess.muxer.messages;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * Closes a slot; sent by either side.
 */
@TLVMessage(value = "DISC", writeLength = true)
public class Disconnect
{
	@TLVField(tag = "SLOT", index = 0)
	private short slot;

	Disconnect()
	{
	}

	public Disconnect(short slot)
	{
		this.slot = slot;
	}

	public short getSlot()
	{
		return slot;
	}
}
