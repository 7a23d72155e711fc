/*
 * Content record of type 42 holding a timestamp, key range, count and offset between a start and
 * an end marker, and partitioned by its key range. As a RangeWriteListener it stores what a
 * UsageReportEvent delivers through onRangeWrite, and createLegacyMessage decodes that same event
 * type from a buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ExtendedUsageReport extends ContentRecord implements RangeWriteListener {

  private long timestamp;

  private KeyRange keyRange;

  private int count;

  private int offset;

  private AccessProvider startMarker;

  private AccessProvider endMarker;

  private UsageReportEvent usageReport;

  public ExtendedUsageReport(long timestamp, KeyRange keyRange, int count, int offset,
      AccessProvider marker) {
    this.timestamp = timestamp;
    this.keyRange = keyRange;
    this.count = count;
    this.offset = offset;
    // Both markers point to one snapshot of the given marker, so toBytes writes the same marker
    // twice; a null marker fails here.
    this.startMarker = marker.snapshot();
    this.endMarker = this.startMarker;
  }

  @Override
  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {

    return new UsageReportEvent(buf);
  }

  @Override
  public SerializableException readDestination(ByteBuffer buf) {
    return super.readDestination(buf);
  }

  @Override
  public byte getType() {
    return 42;
  }

  @Override
  public final boolean hasFixedPartition() {
    return true;
  }

  @Override
  public void onRangeWrite(KeyRange keyrange, int index, KeyedElements[] quanta) {
    usageReport = new UsageReportEvent(keyrange, index, quanta);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return new PartitioningKey(this.keyRange);
  }

  /**
   * After the superclass fields the order is start marker, count, offset, key range, timestamp,
   * end marker; each nullable field is a 0 byte when null or a 1 byte followed by its own
   * encoding.
   */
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
    BufferCodec.putInt(count, buf);
    BufferCodec.putInt(offset, buf);
    if (keyRange == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      this.keyRange.toBytes(buf);
    }
    BufferCodec.putLong(timestamp, buf);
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
    str += "\t\tint3: " + count + "\n";
    str += "\t\tint4: " + offset + "\n";
    str += "\t\tkeyrange2: " + keyRange + "\n";
    str += "\t\tlong1: " + timestamp + "\n";
    str += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";

    return str;
  }
}
