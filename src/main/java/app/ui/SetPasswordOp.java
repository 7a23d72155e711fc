/*
 * A transaction that, when executed, stores a string given at construction on its room argument
 * through setTopic. Serialization covers only extras, and the string is not written.
 */
package app.ui;

public class SetPasswordOp extends Transaction
{

	private String password;

	public SetPasswordOp(Room contact, String password) {
		super(contact);
		this.password = password;
	}

	@Override
	protected void doExecute(OperationContext context) {
		Room contact = (Room) context.getArguments()[0];
		contact.setTopic(password);
	}

	@Override
	public short getType() {
		return 244;
	}

	public SetPasswordOp() {
	}

	@Override
	public int readFieldCount(java.nio.ByteBuffer buf) {
		// No tags of its own, so every field read is kept as an extra.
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
		int c = super.writeFieldCount(buf);
		writeCountedExtras(buf, (byte)0, this.reserveByte(buf), c);
		return c + 1;
	}
}
