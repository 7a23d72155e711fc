/*
 * Record of type 31 carrying an optional upload batch; process hands it to an EntryListener's
 * onEntry, which HashKeyReport implements by wrapping the batch in a new event.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsEvent extends AbstractRecord4 {

  private UploadBatch machineUploads;

  public MachineUploadsEvent(UploadBatch machineUploads) {
    this.machineUploads = machineUploads;
  }

  @Override
  public void process(Object listener) {
    ((EntryListener) listener).onEntry(machineUploads);
  }

  @Override
  public byte getType() {
    return 31;
  }

  public MachineUploadsEvent(ByteBuffer buf) {
    super(buf);
    assert buf != null;
    byte flag = buf.get();
    // Only a 0 flag means no batch; any other byte makes RecordFactory decode one, which must be
    // an UploadBatch or the cast fails.
    if (flag == 0) {
      machineUploads = null;
    } else {
      this.machineUploads = (UploadBatch) RecordFactory.deserialize(buf);
    }

  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;
    if (machineUploads == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      machineUploads.toBytes(buf);
    }
  }

  @Override
  public String toString() {
    String str = super.toString();
    str += "\t\tmachineuploads0: " + machineUploads + "\n";
    return str;
  }
}
