/*
 * Carries one boolean in a record whose process step casts its target to BooleanListener3 and
 * calls onBoolean with it. The flag is written after the base record's bytes and is read back in
 * the same position.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BooleanRecord2 extends AbstractRecord4
{
  private boolean flag;

  public BooleanRecord2(boolean flag)
  {
    this.flag = flag;
  }

  @Override
  public void process(Object o)
  {
    BooleanListener3 l = (BooleanListener3) o;
    l.onBoolean(flag);
  }

  public byte getType()
  {
    return 27;
  }

  public BooleanRecord2(ByteBuffer buffer)
  {
    super(buffer);
    assert buffer != null;
    flag = BufferCodec.readBoolean(buffer);
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
    BufferCodec.putBoolean(flag, buffer);
  }

  public String toString()
  {
    String s = super.toString();
    s += "\t\tboolean0: " + flag + "\n";
    return s;
  }
}
