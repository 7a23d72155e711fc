/*
 * Adds a block of extras to the base record's field count. Reading takes a count byte, then an
 * unsigned short id and an int type for each extra before passing on the payload position. Writing
 * reserves the count byte, and both methods return the base position plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class RecordReader extends AbstractRecord2
{
	public int readFieldCount(ByteBuffer in)
	{
		int pos = super.readFieldCount(in);
		int extraCount = in.get();
		for (int i = 0;i < extraCount;i++)
		{
			int id = BufferCodec.readUnsignedShort(in);
			int type = in.getInt();
			int extraPos = in.position();
			switch(type)
			{
				default:
					addExtra(in, id, type, pos);
					readExtra(in, extraPos, id, type);
					break;
			}
		}
		return pos + 1;
	}

    public int writeFieldCount(ByteBuffer out)
	{
		int pos = super.writeFieldCount(out);
		writeCountedExtras(out, (byte) 0, reserveByte(out), pos);
		return pos + 1;
	}
}
