/*
 * Describes one device as a TLV record with integer tag 2 and four indexed fields: a type code, a
 * name, 16 local ID bytes and a global ID. The full constructor byte-swaps the type code and
 * global ID before storing them. getDeviceType, getDeviceId and toString swap them back, so the
 * fields hold swapped values while callers see the natural ones. The no-argument constructor
 * leaves every field empty until something fills it.
 */
package com.lanladex.roof.client.discovery.messages;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import java.nio.ByteBuffer;

import app.ui.DeviceType;
import app.ui.Formatter;

import org.jboss.netty.buffer.ChannelBuffers;

@TLVMessage(writeLength = true, intTag=2)
public class DeviceInfo {

	@TLVField(code = DiscoverySerializer.NP_DEVICE_TYPE_ID, index = 0)
	private int deviceType;

	@TLVField(code = DiscoverySerializer.NP_DEVICE_NAME_ID, index = 1)
	private String name;

	@TLVField(code = DiscoverySerializer.NP_DEVICE_PUID_LOCAL_ID, index = 2)
	private byte[] localID;

	@TLVField(code = DiscoverySerializer.NP_DEVICE_PUID_GLOBAL_ID, index = 3)
	private long globalID;

	public DeviceInfo(DeviceType type,String name,DeviceId id) {
		this.deviceType = ChannelBuffers.swapInt(type.getCode());
		this.name = name;
		this.localID = extractLocalID(id);
		this.globalID = ChannelBuffers.swapLong(id.getGlobalId());

	}

	public DeviceInfo(){

	}

	public DeviceId getDeviceId(){
		ByteBuffer buf= ByteBuffer.wrap(this.localID);
		// ByteBuffer.wrap defaults to big-endian, so the 16 local bytes are read back as two
		// big-endian longs in order, and the stored global ID is swapped back first.
		return new DeviceId(buf.getLong(), buf.getLong(), ChannelBuffers.swapLong(this.globalID));

	}

	public int getDeviceType(){
		return ChannelBuffers.swapInt(this.deviceType);
	}

	public String getName(){
		return this.name;

	}

	@Override
	public String toString() {
		return  DeviceType.fromCode(getDeviceType()) +":"+this.name+":"+Formatter.toHexString(this.localID)+"-"+Long.toHexString(ChannelBuffers.swapLong(this.globalID));
	}

	/**
	 * Writes the whole DeviceId into a 25-byte buffer (16+1+8), then drops the first byte written
	 * and returns the 16 bytes after it. Any bytes left after those 16 are not read.
	 */
	static byte[] extractLocalID(DeviceId id){
		byte[] b = new byte[16];
		ByteBuffer buf=ByteBuffer.allocate(16+1+8);

		id.toBytes(buf);
		// flip rewinds the buffer to position zero for reading; without it, get would start after
		// the data just written.
		buf.flip();
		buf.get();
		buf.get(b);
		return b;
	}
}
