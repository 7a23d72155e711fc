/*
 * Device kinds paired with stable integer codes, written to and read from a ByteBuffer as a
 * four-byte int.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum DeviceType
{
  UNKNOWN(0),
  USB_DISK(1),
  NAS(2),
  PC(3),
  THUNDERBOLT_DISK(4);

  private int code;

  private DeviceType(int code)
  {
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }

  public void toBytes(ByteBuffer buf)
  {
    buf.putInt(code);
  }

  public static DeviceType fromCode(int code)
  {
    for (DeviceType t : values())
    {
      if (t.getCode() == code)
      {
        return t;
      }
    }
    // A code with no matching constant, such as 7, maps to UNKNOWN instead of failing.
    return DeviceType.UNKNOWN;
  }

  public static DeviceType readFrom(ByteBuffer buf)
  {
    return fromCode(buf.getInt());
  }
}
