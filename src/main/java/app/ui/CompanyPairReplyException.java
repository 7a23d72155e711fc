/*
 * Error with two company names as its custom data; writeCustomData writes companyA and then
 * companyB, and skipCustomData reads them back from the buffer in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CompanyPairReplyException extends SerializableException
{
  @Override
  protected void skipCustomData(ByteBuffer buffer, int dataSize)
  {
    companyA = DefaultName.fromBuffer(buffer);
    companyB = DefaultName.fromBuffer(buffer);
  }

  @Override
  protected void writeCustomData(ByteBuffer buffer)
  {
    companyA.toBytes(buffer);
    companyB.toBytes(buffer);
  }

  public short getType()
  {
    return 1838;
  }

  private DefaultName companyA;
  private DefaultName companyB;
}
