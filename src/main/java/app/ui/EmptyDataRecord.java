/*
 * Record with no fields of its own: it writes and reads only the base record, and processing it
 * calls onClose on its target, which must be a CloseListener2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EmptyDataRecord extends AbstractRecord4
{
  public EmptyDataRecord()
  {
  }

  @Override
  public void process(Object o)
  {
    CloseListener2 l = (CloseListener2) o;
    l.onClose();
  }

  public byte getType()
  {
    return 23;
  }

  public EmptyDataRecord(ByteBuffer buffer)
  {
    super(buffer);
    assert buffer != null;
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
  }

  public String toString()
  {
    return super.toString();
  }
}
