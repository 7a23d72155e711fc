/*
 * Wraps a 20-byte key taken from an array, a copied 20-byte slice, or a hex string right-padded
 * with zeros to 40 digits. A hash is computed once from the first two and last two bytes. Keys
 * compare byte by byte, read and write themselves raw to a ByteBuffer, and expose their first two
 * bytes as a short id.
 */
package app.ui;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class HashKey implements Serializable, Comparable, PartitionKeyHolder
{
	
	private final byte[] key;
	private final int hash;
	
	
	public HashKey(byte[] bytes)
	{
		this(bytes,0);
	}

	public HashKey(byte[] bytes, int start)
	{
		if(start == 0)
		{
			assert(bytes.length == 20);
			// With start 0 the caller's array is kept as given, so later writes to it change this
			// key.
			this.key = bytes;
		}
		else
		{
			key = new byte[20];
			System.arraycopy(bytes, start, key, 0, 20);
		}
		
		this.hash = hashOf(key);
	}

	/**
	 * Converts a hexadecimal string of a key into a byte based key.
	 */
	public HashKey(String string)
	{
		String s = string.replace(" ", "").replace(",", "");
		if(s.length() < 40)
		{
			int len = 40-s.length();
			for(int i=0;i<len;i++)
				s = s.concat("0");
		}
		key = BufferCodec.fromHexString(s);
		assert(key.length == 20):s;
		hash = hashOf(key);
	}

	private static int hashOf(byte[] key) {
		return (key[0]<<24) | (key[1]<<16) | (key[18]<<8) | key[19];
	}

	public static HashKey read(ByteBuffer in)
	{
		byte[] outKey = new byte[20];
		in.get(outKey);
		return new HashKey(outKey);
	}

	public int compareKey(HashKey other)
	{
		int idx = 0;
		while(other.key[idx] == key[idx])
		{
			idx++;
			if(idx == 20)
				return 0;
		}
		// The result is the other key's signed byte minus this key's at the first difference; e.g.
		// this 0x01 against other 0x05 gives 4.
		return other.key[idx] - key[idx];
	}
	
	@Override
	public boolean equals(Object other)
	{
		return other instanceof HashKey && compareKey((HashKey)other) == 0;
	}
	
	@Override
	public int hashCode()
	{
		return hash;
	}
	
	public byte[] getKeyBytes()
	{
		return key;
	}
	
	@Override
	public String toString()
	{
		return toHex();
	}

	public String toHex()
	{
		return BufferCodec.toHexString(key);
	}
	
	public void toBytes(ByteBuffer out)
	{
		out.put(key);
	}
	
	public short getShortId()
	{
		return shortOf(key);
	}

	public static short shortOf(byte[] key)
	{
		// The low byte is masked so sign extension cannot spill into the high byte; e.g. bytes
		// 0x12 and 0xAB give 0x12AB.
		return (short)((key[0]<<8) | (key[1] & 0xff));
	}

	/**
	 * Gets the two high bytes as a short which can be used as a short id
	 */
	@Override
	public short getKey()
	{
		return getShortId();
	}

	@Override
	public int compareTo(Object other)
	{
		return compareKey((HashKey)other);
	}
}
