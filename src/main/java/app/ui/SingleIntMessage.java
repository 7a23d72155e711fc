package app.ui;

import java.nio.ByteBuffer;

public class SingleIntMessage extends BinaryRecord
{
	private int value;

	public SingleIntMessage(int value)
	{
		this.value = value;
	}

	/**
	 * The target must implement IndexSetter.
	 */
	@Override
	public void process(Object receiver)
	{
		((IndexSetter) receiver).setIndex(value);
	}

	@Override
	public byte getType()
	{
		return 65;
	}

	/**
	 * The int is read with BufferCodec.readIntAlt while toBytes writes with BufferCodec.putInt; the two must
	 * stay in agreement.
	 */
	public SingleIntMessage(ByteBuffer buffer)
	{
		super(buffer);
		assert buffer != null;

		value = BufferCodec.readIntAlt(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer != null;
		BufferCodec.putInt(value, buffer);
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\tint0: " + value + "\n";
		return result;
	}

}
