/*
 * A transaction that resets the delegate link of its group element's roles to the element's admin
 * access. It passes the folder data's password when the roles already have a delegate link, and
 * null otherwise. It has no serialized fields of its own.
 */
package app.ui;

public class SetValueOp extends Transaction
{
	public SetValueOp(GroupElement element) {
		super(element);
	}

	@Override
	protected void doExecute(OperationContext context) throws ElementSuspendedException {
		GroupElement element = (GroupElement) context.getArguments()[0];
		element.getRoles().setDelegateLink(element.getAdminAccess(), element.getRoles().hasDelegateLink() ? element.getFolderData().getPassword() : null);
	}

	@Override
	public short getType() {
		return 223;
	}

	public SetValueOp() {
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
							break;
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
