/*
 * Error carrying a member limit and a member count, written as a version byte, the limit and then
 * the count. getMessage returns the localized text, which is formatted from both values.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MemberCountException extends SerializableException {
  @Override
  protected void skipCustomData(ByteBuffer buffer, int dataSize)
  {
    // A version byte other than VERSION sends the remaining dataSize - 1 bytes to the base skip,
    // and limit and memberCount are not read.
    if (buffer.get() == VERSION)
    {
      limit = buffer.getInt();
      memberCount = buffer.getInt();
    }
    else
    {
      super.skipCustomData(buffer, dataSize - 1);
    }
  }

  @Override
  protected void writeCustomData(ByteBuffer buffer)
  {
    buffer.put(VERSION);
    buffer.putInt(limit);
    buffer.putInt(memberCount);
  }

  public MemberCountException( ByteBuffer b )
  {
    super(b);
  }

  private int memberCount;
  private int limit;

  public String getMessage()
  {
    return getLocalizedMessage();
  }

  public short getType()
  {
    return 1825;
  }

    @Override
    public String getLocalizedMessage() {
	return Messages.getString("Error.MemberCount", limit, memberCount);
    }

  private final byte VERSION = 1;

}
