/*
 * Field-less record: only the base part is written and read, and processing calls onOpen on its
 * target, which must be an OpenListener.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LazyLoadDataRecord extends AbstractRecord4
{
  public LazyLoadDataRecord()
  {
  }

  @Override
  public void process(Object o)
  {
    ((OpenListener) o).onOpen();
  }

  public byte getType()
  {
    return 25;
  }

  public LazyLoadDataRecord(ByteBuffer buffer)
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
