/*
 * Record with two booleans that its process step passes to FlagsListener.onFlags, flagA first.
 * Both flags follow the base part in the same order on write and on read, so swapping either pair
 * of lines swaps the flags.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TwoBooleanRecord extends AbstractRecord4
{
  private boolean flagA;
  private boolean flagB;

  public TwoBooleanRecord(boolean flagA, boolean flagB)
  {
    this.flagA = flagA;
    this.flagB = flagB;
  }

  @Override
  public void process(Object o)
  {
    FlagsListener l = (FlagsListener) o;
    l.onFlags(flagA, flagB);
  }

  public byte getType()
  {
    return 47;
  }

  public TwoBooleanRecord(ByteBuffer buffer)
  {
    super(buffer);
    assert buffer != null;
    flagA = BufferCodec.readBoolean(buffer);
    flagB = BufferCodec.readBoolean(buffer);
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
    BufferCodec.putBoolean(flagA, buffer);
    BufferCodec.putBoolean(flagB, buffer);
  }

  public String toString()
  {
    String s = super.toString();
    s += "\t\tboolean0: " + flagA + "\n";
    s += "\t\tboolean1: " + flagB + "\n";
    return s;
  }
}
