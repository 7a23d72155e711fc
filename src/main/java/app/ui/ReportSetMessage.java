package app.ui;

import java.nio.ByteBuffer;

/**
 * Carries one ReportSet, or none, to a ReportSetHandler.
 */
public class ReportSetMessage extends ReportMessage implements ReportSetHandler {
  private ReportSet reportSet;

  /**
   * The reply message reference.
   */
  private ApplyReportSetMessage applyReport;

  public ReportSetMessage(ReportSet reportSet) {
    this.reportSet = reportSet;
  }

  public ReportSet getReportSet() {
    return reportSet;
  }

  @Override
  public byte getType() {
    // Must match case 2 in ReportCodec.decodeMessage.
    return 2;
  }

  @Override
  public final boolean hasFixedPartition() {
    return true;
  }

  @Override
  public void applyReportSet() {
    // Only stores the reply; it is not sent from here.
    applyReport = new ApplyReportSetMessage();
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    // Routed without a partition, which goes together with hasFixedPartition returning true.
    return PartitioningKey.NO_PARTITION;
  }

  /**
   * Instantiates message from buffer data.
   *
   * @param buffer the buffer
   */
  public ReportSetMessage(ByteBuffer buffer) {
    super(buffer);
    assert buffer != null;
    // A 0 marker byte means no set, and any other value means a set follows.
    if (buffer.get() == 0) {
      reportSet = null;
    }
    else {
      reportSet = (ReportSet)AbstractRecord2.deserialize(buffer);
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
    // A null set is written as the single byte 0, which the buffer constructor reads back as null.
    if (reportSet == null) {
      buffer.put((byte)0);
    }
    else {
      buffer.put((byte)1);
      reportSet.toBytes(buffer);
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
    buf += "\t\treportset1: " + reportSet + "\n";
    return buf;
  }
}
