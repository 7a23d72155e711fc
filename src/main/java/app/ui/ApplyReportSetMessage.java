package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply that calls applyReportSet on its destination; it carries no fields of its own.
 */
public class ApplyReportSetMessage extends AbstractProcessableMessage {
  public ApplyReportSetMessage() {
    // Default constructor
    super();
  }

  /**
   * The destination must be a ReportSetHandler, or a ClassCastException is thrown.
   */
  @Override
  public void process(Object dest) {
    ((ReportSetHandler)dest).applyReportSet();
  }

  @Override
  public byte getType() {
    // Must match case 3 in ReportCodec.decodeMessage.
    return 3;
  }

  public ApplyReportSetMessage(ByteBuffer buffer) {
    super(buffer);
    assert buffer != null;
  }
  /**
   * For serialising the message.
   *
   * @param buffer the buffer
   */
  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert buffer != null;
  }

  /**
   * Override toString to show actual message content.
   *
   * @return the display string
   */
  @Override
  public String toString() {
    String buf;
    buf = super.toString();
    return buf;
  }
}
