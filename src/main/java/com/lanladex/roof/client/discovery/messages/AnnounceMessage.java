/*
 * Empty TLV message tagged ANNO with a written length and no fields; it prints as ANNOUNCE.
 */
package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.TLVMessage;

@TLVMessage(value = "ANNO", writeLength = true)
public class AnnounceMessage {

	public AnnounceMessage() {
	}


	@Override
	public String toString() {
		return "ANNOUNCE";
	}
}
