package com.lanladex.roof.client.remoteaccess.muxer.messages;

import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * Sent by the muxer when it lost the sync of the management (admin) channel.
 */
@TLVMessage(value = "SYNM", writeLength = true)
public class SyncLostManagement
{
}
