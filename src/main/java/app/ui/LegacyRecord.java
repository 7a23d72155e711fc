/*
 * A deprecated message of type 1410 with no fields of its own. Any field it reads is kept as an
 * extra and written back after an own count of zero.
 */
package app.ui;

@Deprecated
public class LegacyRecord extends BaseMessage2
{
	@Override
	public short getType() {
		return 1410;
	}



	@Override
	public int readFieldCount(java.nio.ByteBuffer buf) {
		int c = super.readFieldCount(buf);
		byte count = buf.get();
		for (int i = 0; i < count; i++) {
			int type = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int end = buf.position();
			switch (fieldType) {
			default:
				{
					this.addExtra(buf, type, fieldType, c);
					this.readExtra(buf, end, type, fieldType);
				}
			}
		}
		return c + 1;
	}

	@Override
	public int writeFieldCount(java.nio.ByteBuffer buf) {
		// Writes an own-field count of zero, followed by the retained extras.
		int c = super.writeFieldCount(buf);
		writeCountedExtras(buf, (byte)0, this.reserveByte(buf), c);
		return c + 1;
	}
}
