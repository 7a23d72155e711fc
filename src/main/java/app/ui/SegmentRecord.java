package app.ui;

import java.nio.ByteBuffer;

/**
 * Record type 40. It reads the usage from offset, length entries at most, and its reply is
 * decoded as a UsageReport.
 */
public class SegmentRecord extends ContentRecord implements RangeReadListener {

  private long offset;

  private int length;

  private AccessProvider startMarker;

  private AccessProvider endMarker;

  private UsageReport usageReport;

  public SegmentRecord(long offset, int length, AccessProvider marker) {
    this.offset = offset;
    this.length = length;
    this.startMarker = marker.snapshot();
    this.endMarker = this.startMarker;
  }

  @Override
  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {

    return new UsageReport(buf);
  }

  @Override
  public SerializableException readDestination(ByteBuffer buf) {
    return super.readDestination(buf);
  }

  @Override
  public byte getType() {
    return 40;
  }

  @Override
  public final boolean hasFixedPartition() {
    return false;
  }

  @Override
  public void onRangeRead(KeyRange keyrange, int index, KeyedElements[] quanta) {
    usageReport = new UsageReport(keyrange, index, quanta);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return PartitioningKey.NO_PARTITION;
  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;
    if (startMarker == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      this.startMarker.toBytes(buf);
    }
    BufferCodec.putInt(length, buf);
    BufferCodec.putLong(offset, buf);
    if (endMarker == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      this.endMarker.toBytes(buf);
    }
  }

  @Override
  public String toString() {

    String str = super.toString();

    str += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
    str += "\t\tint2: " + length + "\n";
    str += "\t\tlong1: " + offset + "\n";
    str += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";

    return str;
  }
}
