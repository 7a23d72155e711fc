/*
 * Empty TLV message tagged LEAV with a written length and no fields; it prints as LEAVE.
 */
package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.TLVMessage;

@TLVMessage(value = "LEAV", writeLength = true)
public class LeaveMessage {

	public LeaveMessage() {
	}

	@Override
	public String toString() {
		return "LEAVE";
	}

}
