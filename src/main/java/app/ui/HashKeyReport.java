/*
 * Content record of type 30 with a hash key and count between a start and an end marker,
 * partitioned by the hash key. As an EntryListener it keeps the upload batch a MachineUploadsEvent
 * hands to onEntry, and createLegacyMessage decodes that event type.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HashKeyReport extends ContentRecord implements EntryListener {

  private HashKey hashKey;

  private int count;

  private AccessProvider startMarker;

  private AccessProvider endMarker;

  private MachineUploadsEvent machineUploads;

  public HashKeyReport(HashKey hashKey, int count, AccessProvider marker) {
    this.hashKey = hashKey;
    this.count = count;
    // Start and end marker share one snapshot of the given marker, which must be non-null or the
    // constructor fails.
    this.startMarker = marker.snapshot();
    this.endMarker = this.startMarker;
  }

  @Override
  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {

    return new MachineUploadsEvent(buf);
  }

  @Override
  public SerializableException readDestination(ByteBuffer buf) {
    return super.readDestination(buf);
  }

  @Override
  public byte getType() {
    return 30;
  }

  @Override
  public final boolean hasFixedPartition() {
    return true;
  }

  @Override
  public void onEntry(UploadBatch machineEntry) {
    machineUploads = new MachineUploadsEvent(machineEntry);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return new PartitioningKey(this.hashKey);
  }

  /**
   * Field order after the superclass: start marker, hash key, count, end marker; nullable fields
   * get a 0 byte, or a 1 byte followed by the value.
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
    if (hashKey == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      this.hashKey.toBytes(buf);
    }
    BufferCodec.putInt(count, buf);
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
    str += "\t\thashkey1: " + hashKey + "\n";
    str += "\t\tint2: " + count + "\n";
    str += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";

    return str;
  }
}
