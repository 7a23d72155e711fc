/*
 * Carries an optional byte array as a record and hands it to a BytesListener2 in process. On the
 * wire the array follows the base bytes as a presence byte (0 for null, 1 otherwise), then a
 * packed length, then the raw bytes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteArrayRecord extends AbstractRecord4
{
  private byte[] bytes;

  public ByteArrayRecord(byte[] bytes)
  {
    this.bytes = bytes;
  }

  @Override
  public void process(Object o)
  {
    BytesListener2 l = (BytesListener2) o;
    l.onBytes(bytes);
  }

  public byte getType()
  {
    return 5;
  }

  public ByteArrayRecord(ByteBuffer buffer)
  {
    super(buffer);
    assert buffer != null;
    if (buffer.get() == 0)
      bytes = null;
    else
    {
      int len = BufferCodec.readPackedInt(buffer);
      // A length that is negative or larger than what is left in the buffer ends the read with
      // BufferUnderflowException before any array is allocated; with 5 bytes left, a length of 6
      // is refused.
      if (len < 0 || len > buffer.remaining())
        throw new BufferUnderflowException();
      bytes = new byte[len];
      buffer.get(bytes);
    }
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
    if (bytes == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      BufferCodec.putPackedInt(bytes.length, buffer);
      buffer.put(bytes);
    }
  }

  public String toString()
  {
    String s = super.toString();
    s += "\t\tbyte0: " + bytes + "\n";
    return s;
  }
}
