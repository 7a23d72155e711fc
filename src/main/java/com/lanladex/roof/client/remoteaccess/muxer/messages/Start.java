package com.lanladex.roof.client.remoteaccess.muxer.messages;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * Opens the muxer session with the API version and application id of this client.
 */
@TLVMessage(value = "STRT", writeLength = true)
@SuppressWarnings("unused")
public class Start
{
	@TLVField(tag = "VERS", index = 0)
	private int version;

	@TLVField(tag = "APID", index = 1)
	private int applicationId;

	@TLVField(tag = "FLAG", index = 2)
	private int flags;

	public Start(int version, int applicationId, int flags)
	{
		this.version = version;
		this.applicationId = applicationId;
		this.flags = flags;
	}

	private Start()
	{
	}
}
