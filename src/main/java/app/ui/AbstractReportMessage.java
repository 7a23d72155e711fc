/*
 * Carries one FlaggedMessage as a routed report message and stores it behind a one-byte presence
 * flag. The buffer constructor and toBytes must stay symmetric. Each lets the superclass handle
 * its part first, then handles the flag, then the payload. ReportCodec builds this class when the
 * peeked type is 0, which matches getType, so the two values must change together. The message is
 * never split across partitions and carries no partitioning key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AbstractReportMessage extends ReportMessage implements AbstractReportHandler {
  private FlaggedMessage abstractReport;

  /**
   * The reply message reference.
   */
  private ApplyAbstractReportMessage applyReport;

  public AbstractReportMessage(FlaggedMessage abstractReport) {
    this.abstractReport = abstractReport;
  }

  public FlaggedMessage getAbstractReport() {
    return abstractReport;
  }

  @Override
  public byte getType() {
    return 0;
  }

  @Override
  public final boolean hasFixedPartition() {
    return true;
  }

  @Override
  public void applyAbstractReport() {
    // Each call replaces any earlier reply message held in applyReport.
    applyReport = new ApplyAbstractReportMessage();
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return PartitioningKey.NO_PARTITION;
  }

  /**
   * Instantiates message from buffer data.
   *
   * @param buffer the buffer
   */
  public AbstractReportMessage(ByteBuffer buffer) {
    super(buffer);
    assert buffer != null;
    // A zero flag means nothing else was written for the payload. Any other value is followed by a
    // serialized record.
    if (buffer.get() == 0) {
      abstractReport = null;
    }
    else {
      // The cast throws ClassCastException if the decoded record is not a FlaggedMessage.
      abstractReport = (FlaggedMessage)AbstractRecord2.deserialize(buffer);
    }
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
    if (abstractReport == null) {
      buffer.put((byte)0);
    }
    else {
      buffer.put((byte)1);
      abstractReport.toBytes(buffer);
    }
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
    buf += "\t\tabstractreport1: " + abstractReport + "\n";
    return buf;
  }
}
