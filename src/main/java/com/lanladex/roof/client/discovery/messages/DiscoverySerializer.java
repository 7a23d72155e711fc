/*
 * Supplies one shared TLVMessageSerializer for discovery, built with four-byte tags and with the
 * browse, info, announce and leave message classes registered. It also holds the numeric field
 * codes that the message classes name in their TLVField annotations.
 */
package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.FourByteTagSerializer;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;

/**
 * Serializer for discovery messages.
 */
public class DiscoverySerializer
{
	/**
	 * InfoMessage uses code 1 for its device list, and DeviceInfo uses codes 3 to 6 for its
	 * fields. DeviceInfo's intTag of 2 matches NP_DEVICE_ID.
	 */
	static final int NP_LIST_OF_DEVICES_ID=1;
	static final int NP_DEVICE_ID=2;
	static final int NP_DEVICE_TYPE_ID=3;
	static final int NP_DEVICE_PUID_LOCAL_ID=4;
	static final int NP_DEVICE_PUID_GLOBAL_ID=5;
	static final int NP_DEVICE_NAME_ID=6;
		
	static final int NP_SENDER_HUID_ID=10;
	static final int NP_RECEIVER_HUID_ID=11;
	static final int NP_SIGNATURE_HASH_ID=12;
	static final int NP_IPV4_IP_ID=13;
	static final int NP_INTERFACE_MAC_ADDRESS_ID=14;
	static final int NP_IP_MODE_TYPE_ID=15;
	static final int NP_NETMASK_ID=16;
	
	static final int NP_ERROR_TYPE_ID=20;
	static final int NP_ERROR_STRING_ID=21;
	static final int NP_OK_ID=22;
	
	static final int NP_LIST_OF_INTERFACES_ID=30;
	static final int NP_INTERFACE_ID=31;

	/**
	 * Built on the first call to getDiscoverySerializer and returned unchanged by every later
	 * call.
	 */
	private static TLVMessageSerializer serializer;
	
	public static TLVMessageSerializer getDiscoverySerializer()
	{
		if (serializer == null)
		{
			// lazy initialization
			serializer = new TLVMessageSerializer(new FourByteTagSerializer());

			// Only these four classes are registered here; InfoMessage reaches DeviceInfo through
			// its device-list field.
			serializer.addMessageClass(BrowseMessage.class);
			serializer.addMessageClass(InfoMessage.class);
			serializer.addMessageClass(AnnounceMessage.class);
			serializer.addMessageClass(LeaveMessage.class);
		}
		return serializer;
	}
}
