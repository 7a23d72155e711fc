package com.lanladex.roof.client.discovery.messages;

import com.lanladex.device.DeviceId;

import java.util.Arrays;

import app.ui.Formatter;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * A 12 byte host id built from the local ids of a DeviceId.
 */
public class HostId
{
	private byte[] data;
	
	/**
	 * Create a hostId out of the local DeviceId.
	 */
	public HostId(DeviceId id)
	{
		// First 6 bytes are local1 id, then 6 bytes local2 id:
		
		this.data = new byte[12];
		put6ByteLong(id.getLocalId1(), data, 0);
		put6ByteLong(id.getLocalId2(), data, 6);
	}
	
	/** Create a hostId from the given byte[].*/
	public HostId(byte[] data)
	{
		assert(data.length==12);
		this.data = data;
	}
	
	public byte[] getData()
	{
		return data;
	}
	
	public DeviceId toDeviceId()
	{
		long localId1 = extract6ByteLong(data, 0);
		long localId2 = extract6ByteLong(data, 6);
		return new DeviceId(localId1, localId2, 0L);
	}
	
	private static void put6ByteLong(long value, byte[] data, int offset)
	{
		for (int i=0;i<6;i++)
		{
			data[offset+i] = (byte)(value & 0xFF);
			value >>>= 8;
		}
	}
	
	private static long read6ByteLong(ChannelBuffer buffer)
	{
		long value = 0;
		for (int i=0;i<6;i++)
		{
			value |= ((long)buffer.readByte()&0xFF)<<(8*i);
		}
		return value;
	}
	
	private static void write6ByteLong(long value, ChannelBuffer buffer)
	{
		for (int i=0;i<6;i++)
		{
			buffer.writeByte((int)(value&0xFF));
			value >>>= 8;
		}
	}
	
	public static long extract6ByteLong(byte[] data, int offset)
	{
		long value = 0;
		for (int i=0;i<6;i++)
		{
			value |= ((long)data[offset+i]&0xFF)<<(8*i);
		}
		return value;
	}
	
	@Override
	public int hashCode()
	{
		return Arrays.hashCode(data);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof HostId)
		{
			HostId other = (HostId) obj;
			return Arrays.equals(data, other.data);
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		return Formatter.toHexString(data);
	}

	
}
