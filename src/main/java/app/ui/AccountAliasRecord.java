/*
 * A message that pairs an account key with an alias name. Both are written as tagged fields under
 * a counted header, and tags it does not know are kept as extras, so a read followed by a write
 * carries them along.
 */
package app.ui;

public class AccountAliasRecord extends BaseMessage2
{
	private String alias;
	private ElementKey account;

	public AccountAliasRecord(ElementKey account, String name)
	{
		assert (name != null);
		this.alias = name;
		this.account = account;
	}

	@Override
	public short getType()
	{
		return 1407;
	}

	public AccountAliasRecord()
	{
	}

	/**
	 * Reads one count byte, then for each field its type and tag. The two known tags fill the
	 * account or the alias, and every other tag is kept as an extra. It returns the parent's
	 * result plus one, so each class level adds one.
	 */
	@Override
	public int readFieldCount(java.nio.ByteBuffer buf) {
		int c = super.readFieldCount(buf);
		byte count = buf.get();
		for (int i = 0; i < count; i++) {
			int type = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int end = buf.position();
			switch (fieldType)
			{
			case 506342240:
				this.account = ElementKey.readKey(buf);
				this.readExtra(buf, end, type, fieldType);
				break;
			case 1028554796:
				this.alias = BufferCodec.readChars(buf);
				this.readExtra(buf, end, type, fieldType);
				break;
			default:
				addExtra(buf, type, fieldType, c);
				readExtra(buf, end, type, fieldType);
				break;
			}
		}
		return c + 1;
	}

	@Override
	public int writeFieldCount(java.nio.ByteBuffer buf) {
		int c = super.writeFieldCount(buf);
		byte count = 0;
		int index = reserveByte(buf);
		if (this.alias != null) {
			count = (byte)(count + 1);
			int lengthPos = reserveLength(buf, 1028554796);
			BufferCodec.putChars(this.alias, buf);
			patchLength(buf, lengthPos);
		}
		if (this.account != null) {
			count = (byte)(count + 1);
			int lengthPos = reserveLength(buf, 506342240);
			this.account.toBytes(buf);
			patchLength(buf, lengthPos);
		}
		writeCountedExtras(buf, count, index, c);
		return c + 1;
	}
}
