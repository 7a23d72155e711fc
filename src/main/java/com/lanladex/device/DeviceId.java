/*
 * Identifies a device by two 64-bit local halves plus a 64-bit global id. Its binary form is 25
 * bytes: a version byte, then the three longs. Its text form is 32 hex digits, a dash and 16 more,
 * which parse reads back. Equality and hashing use all three fields; compareGlobal uses the global
 * id only.
 */
package com.lanladex.device;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Random;

import app.ui.ByteSerializable;
import app.ui.HashCodeBuilder;

public class DeviceId implements ByteSerializable
{
	public static final int LEN = 25;
	private static final byte VERSION = 1;

	private static final long UNKNOWN_LOCAL = 0;
	public static final long UNASSIGNED_GLOBAL = 0;

	// Purely global
	public static final DeviceId LANLADEX = new DeviceId(1);

	private long localIdHigh;
	private long localIdLow;
	private long globalid;
	
	public DeviceId(ByteBuffer in)
	{
		byte version = in.get();
		// The version byte is only asserted, so with assertions off a different version is still
		// read as three longs.
		assert version == VERSION;
		
		this.localIdHigh = in.getLong();
		this.localIdLow = in.getLong();
		
		this.globalid = in.getLong();
	}
	
	public DeviceId(Random r)
	{
		// The global id comes from nextInt, so it fits in 32 bits and may be negative.
		this(maskForTest(r.nextLong()), r.nextLong(), r.nextInt());
	}
	
	public DeviceId(long globalid)
	{
		this(UNKNOWN_LOCAL, UNKNOWN_LOCAL, globalid);
	}

	public DeviceId(long localHigh, long localLow, long global)
	{
		this.localIdHigh = localHigh;
		this.localIdLow = localLow;
		this.globalid = global;
	}
	
	public DeviceId globalize(int i)
	{
		assert isUnassigned();
		return new DeviceId(this.localIdHigh, this.localIdLow, i);
	}

	public long getGlobalId()
	{
		return globalid;
	}

	public long getLocalId1()
	{
		return localIdHigh;
	}	
	
	public long getLocalId2()
	{
		return localIdLow;
	}	
	
	public boolean isUnassigned()
	{
		return globalid == UNASSIGNED_GLOBAL;
	}
	
	private static long maskForTest(long pregeneratedLocalIdPart)
	{
		// use word "test" in ASCII as prefix
		return 0x7465737400000000L | (pregeneratedLocalIdPart & 0xffffffffL);
	}	
	
	public boolean isProbablyMacAddress()
	{
		// Matches a high half of 0 with a nonzero low half that fits in 48 bits, e.g.
		// 0x001122334455.
		return localIdHigh == 0 && (localIdLow & ~0xffffffffffffL) == 0 && localIdLow != 0;
	}

	public String toHexString()
	{
		return toHexString(localIdHigh) + toHexString(localIdLow) + "-" + toHexString(globalid);
	}

	public static final String DEVICE_PREFIX = "DEV-";
	
	public static DeviceId parse(String s)
	{
		if(s.startsWith("CN="))
		{
			s = s.substring(3);
		}
		
		if(s.startsWith(DEVICE_PREFIX))
		{
			s = s.substring(DEVICE_PREFIX.length());
		}
		
		// After an optional CN= and DEV- prefix are stripped, a dash must sit at index 32.
		// longValue keeps the low 64 bits, so ffffffffffffffff parses to -1, which round-trips
		// with toHexString.
		assert s.charAt(32) == '-';
		
		long localHigh = new java.math.BigInteger(s.substring(0, 16), 16).longValue();
		long localLow = new java.math.BigInteger(s.substring(16, 32), 16).longValue();
		long global = new java.math.BigInteger(s.substring(33, s.length()), 16).longValue();
		return new DeviceId(localHigh, localLow, global);
	}

	@Override
	public String toString()
	{
		return toHexString();
	}
	
	private String toHexString(long l)
	{
		// Pads to exactly 16 digits, so globalid 5 becomes 0000000000000005.
		String s = Long.toHexString(l);
		while(s.length() < 16) s = "0" + s;
		return s;
	}

	/**
	 * Compares globalid only. 
	 * @param o
	 */
	public int compareGlobal(DeviceId o)
	{
		// The sign is the reverse of Long.compare(this, o): a larger global id in o gives 1.
		if(o.globalid > this.globalid)
		{
			return 1;
		}
		else if(o.globalid == this.globalid)
		{
			return 0;
		}
		return -1;
	}
	
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(globalid).append(localIdHigh).append(localIdLow).toHashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof DeviceId && (globalid == ((DeviceId)obj).globalid) 
		&& (localIdHigh == ((DeviceId)obj).localIdHigh) 
		&& (localIdLow == ((DeviceId)obj).localIdLow);
	}

	public static DeviceId readFromBuffer(ByteBuffer buf)
	{
		return new DeviceId(buf);
	}

	@Override
	public void toBytes(ByteBuffer out)
	{
		out.put(VERSION);
		
		out.putLong(this.localIdHigh);
		out.putLong(this.localIdLow);
		out.putLong(this.globalid);
	}
	
	public static DeviceId fromPUID(byte[] puid)
	{
		ByteBuffer buffer = ByteBuffer.wrap(puid);
		// Reads the first 16 bytes big-endian as the local halves and leaves the global id
		// unassigned (0). An array shorter than 16 bytes throws BufferUnderflowException.
		return new DeviceId(buffer.getLong(), buffer.getLong(), 0);
	}
	
	public static void main(String[] args)
	{
		// Prints 32 zeros, a dash, then 000000000001e0f3.
		System.out.println(new DeviceId(0,0,123123).toHexString());
		System.out.println(new DeviceId(2,3,5));
		System.out.println(new DeviceId(new Random()));
	}
}
