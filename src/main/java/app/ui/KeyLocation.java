/*
 * Value holder pairing an element key with three ints, offset, size and count, which read and
 * toBytes lay out in that order after the key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyLocation
{
	public ElementKey key;
	public int offset;
	public int size;
	public int count;

	public KeyLocation(ElementKey key, int offset, int size, int count)
	{
		this.key = key;
		this.offset = offset;
		this.size = size;
		this.count = count;
	}
	
	public static KeyLocation read(ByteBuffer in)
	{
		ElementKey key = ElementKey.readKey(in);
		// Java evaluates arguments left to right, so the three reads fill offset, size and count
		// in the order toBytes writes them.
		return new KeyLocation(key, in.getInt(), in.getInt(), in.getInt());		
	}

	@Override
	public String toString()
	{
		return key + " - " + offset + " - " + size + " - " + count;
	}
	
	public void toBytes(ByteBuffer out)
	{
		key.toBytes(out);
		out.putInt(offset);
		out.putInt(size);
		out.putInt(count);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return key.hashCode();
	}
	
	public boolean matches(KeyLocation r) {
		return key.equals(r.key) && offset == r.offset && size == r.size && count == r.count;
	}	
}
