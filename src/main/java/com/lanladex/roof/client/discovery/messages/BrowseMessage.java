/*
 * Empty TLV message tagged BRWS with a written length and no fields; it prints as BROWSE.
 */
package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.TLVMessage;

@TLVMessage(value = "BRWS", writeLength = true)
public class BrowseMessage {


	public BrowseMessage (){
	}

	@Override
	public String toString() {
		return "BROWSE";
	}

}
