/*
 * Record of type 33 carrying an optional upload batch; process passes it to an EntryEndListener's
 * onEntryDone, which MachineUploadsReport implements by keeping a new ack.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsAck extends AbstractRecord4 {

  private UploadBatch machineUploads;

  public MachineUploadsAck(UploadBatch machineUploads) {
    this.machineUploads = machineUploads;
  }

  @Override
  public void process(Object listener) {
    ((EntryEndListener) listener).onEntryDone(machineUploads);
  }

  @Override
  public byte getType() {
    return 33;
  }

  public MachineUploadsAck(ByteBuffer buf) {
    super(buf);
    assert buf != null;
    byte flag = buf.get();
    // Any nonzero flag byte means a batch follows, decoded by RecordFactory and cast, so a record
    // of another type throws ClassCastException.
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
