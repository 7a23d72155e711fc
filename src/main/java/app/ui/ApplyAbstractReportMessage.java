package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply that calls applyAbstractReport on its destination; it carries no fields of its own.
 */
public class ApplyAbstractReportMessage extends AbstractProcessableMessage {
  public ApplyAbstractReportMessage() {
    // Default constructor
    super();
  }

  /**
   * The destination must be an AbstractReportHandler, or a ClassCastException is thrown.
   */
  @Override
  public void process(Object dest) {
    ((AbstractReportHandler)dest).applyAbstractReport();
  }

  @Override
  public byte getType() {
    // Must match case 1 in ReportCodec.decodeMessage.
    return 1;
  }

  public ApplyAbstractReportMessage(ByteBuffer buffer) {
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
