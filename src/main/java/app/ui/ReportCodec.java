/*
 * Chooses the message class for a buffer from its peeked type byte. Types 0 to 3 map to the four
 * report message classes, and any other type falls back to MessageParser.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * The codec used to decode the report messages.
 */
public class ReportCodec {
  /**
   * The message type.
   */
  public static final byte MONITORING_TYPE = (byte) ServerType.MONITORING.ordinal();

  public static BaseMessage3 decodeMessage(ByteBuffer buffer) {
    BaseMessage3 result;
    // Each case must match the getType value of the class it builds. Otherwise decoding produces
    // the wrong type.
    switch (BaseMessage3.peekType(buffer)) {
      case 1: {
        result = new ApplyAbstractReportMessage(buffer);
        break;
      }
      case 0: {
        result = new AbstractReportMessage(buffer);
        break;
      }
      case 3: {
        result = new ApplyReportSetMessage(buffer);
        break;
      }
      case 2: {
        result = new ReportSetMessage(buffer);
        break;
      }
      default: {
        result = MessageParser.parse(buffer);
        break;
      }
    }
    return result;
  }
}
