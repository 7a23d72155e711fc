/*
 * Error type that adds only its own type code to the base buffer constructor.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ProtocolErrorException extends SerializableException
{
  public ProtocolErrorException(ByteBuffer buffer)
  {
    super(buffer);
  }

  public short getType()
  {
    return 1848;
  }
}
