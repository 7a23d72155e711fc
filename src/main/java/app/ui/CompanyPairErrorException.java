/*
 * Error carrying two company names, written in the order first, second and read back in that same
 * order by skipCustomData. The no-argument constructor sets neither name.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CompanyPairErrorException extends SerializableException
{
  public CompanyPairErrorException(ByteBuffer buffer)
  {
    super(buffer);
  }

  public CompanyPairErrorException()
  {
  }

  protected void writeCustomData(ByteBuffer buffer)
  {
    first.toBytes(buffer);
    second.toBytes(buffer);
  }

  @Override
  protected void skipCustomData(ByteBuffer buffer, int dataSize)
  {
    first = DefaultName.fromBuffer(buffer);
    second = DefaultName.fromBuffer(buffer);
  }

  public short getType()
  {
    return 1839;
  }

  private DefaultName first;
  private DefaultName second;
}
