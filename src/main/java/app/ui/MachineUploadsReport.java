/*
 * Content record of type 32 that serializes only a start and an end marker and belongs to no
 * partition. As an EntryEndListener it stores the batch a MachineUploadsAck delivers via
 * onEntryDone, and createLegacyMessage decodes that ack type.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsReport extends ContentRecord implements EntryEndListener {

  private AccessProvider startMarker;

  private AccessProvider endMarker;

  private MachineUploadsAck machineUploads;

  public MachineUploadsReport(AccessProvider marker) {
    // Both markers refer to the same snapshot, so the two flagged marker blocks toBytes writes are
    // identical; a null marker fails here.
    this.startMarker = marker.snapshot();
    this.endMarker = this.startMarker;
  }

  @Override
  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {

    return new MachineUploadsAck(buf);
  }

  @Override
  public SerializableException readDestination(ByteBuffer buf) {
    return super.readDestination(buf);
  }

  @Override
  public byte getType() {
    return 32;
  }

  @Override
  public final boolean hasFixedPartition() {
    return true;
  }

  @Override
  public void onEntryDone(UploadBatch machineEntry) {
    machineUploads = new MachineUploadsAck(machineEntry);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    // With no key field to partition by, it returns NO_PARTITION while hasFixedPartition still
    // reports true.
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
    str += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";

    return str;
  }
}
