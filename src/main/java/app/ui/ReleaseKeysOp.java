/*
 * A deprecated transaction that resets its single group element argument to private. It demands no
 * permission and builds its first entity from the session account's filter.
 */
package app.ui;

@Deprecated
public class ReleaseKeysOp extends Transaction{


  @Override
  protected void doExecute(OperationContext context)
  {
    GroupElement element = (GroupElement)context.getArguments()[0];
    // The element is expected to have roles, and this is checked only when assertions are enabled.
    assert (element.hasRoles());

    element.resetToPrivate();
  }

  @Override
  protected Permission[] getAccessLevels(Element2[] arguments) {
    return new Permission[0];
  }

  @Override
  protected AbstractRefRecord resolveFirstEntity(Element2[] arguments) {
    return new PlainRecord70(getContext().getAccount().getFilter());
  }

  @Override
  public short getType()
  {
    return 211;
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
        addExtra(buf, type, fieldType, c);
      }

      readExtra(buf, end, type, fieldType);
    }

    return c + 1;
  }

  @Override
  public int writeFieldCount(java.nio.ByteBuffer buf) {
    int c = super.writeFieldCount(buf);
    writeCountedExtras(buf, (byte)0, reserveByte(buf), c);
    return c + 1;
  }
}
