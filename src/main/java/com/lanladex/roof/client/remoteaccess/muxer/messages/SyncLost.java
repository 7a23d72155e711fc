package com.lanladex.roof.client.remoteaccess.muxer.messages;

import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * Sent by the muxer when it lost the frame sync of the data stream.
 */
@TLVMessage(value = "SYNL", writeLength = true)
public class SyncLost
{
}
