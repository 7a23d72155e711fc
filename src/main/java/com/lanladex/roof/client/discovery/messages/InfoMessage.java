/*
 * Tagged INFO message with one field, code NP_LIST_OF_DEVICES_ID, which holds an array of
 * DeviceInfo records. The no-argument constructor leaves the array null, and toString prints it
 * with Arrays.toString.
 */
package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import java.util.Arrays;

@TLVMessage(value = "INFO", writeLength = true)
public class InfoMessage {
	@TLVField(code = DiscoverySerializer.NP_LIST_OF_DEVICES_ID, index = 0)
	private DeviceInfo[] deviceInfos;

	public InfoMessage(DeviceInfo[] infos) {
		this.deviceInfos = infos;
	}

	public InfoMessage() {

	}

	@Override
	public String toString()
	{
		return "INFO "+Arrays.toString(this.deviceInfos);
	}

	public DeviceInfo[] getDeviceInfos() {
		return deviceInfos;
	}

}
