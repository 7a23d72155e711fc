/*
 * Element carrying one optional file name, written after the superclass part behind a presence
 * byte. A group-changed notification replaces its body with a FileNameBody, the same type it
 * builds as the legacy message from a buffer. It reports no partition.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileNameElement extends BaseElement
                         implements GroupUpdatable {

  private FileName fileName;
  private FileNameBody body;

  public FileNameElement(FileName fileName) {
    this.fileName = fileName;
  }

  @Override
  public final AbstractMessage2 createLegacyMessage(ByteBuffer buffer) {
    return new FileNameBody(buffer);
  }

  @Override
  public SerializableException readDestination(ByteBuffer source) {
    SerializableException exception;
      // Adds no handling of its own, so replies are decoded only as the superclass does.
      exception = super.readDestination(source);

      return exception;
  }

  @Override
  public byte getType() {
    return (byte) 0x54;
  }

  @Override
  public final boolean hasFixedPartition() {
    return false;
  }

  @Override
  public void onGroupChanged(ElementKey fileRef) {
    body = new FileNameBody(fileRef);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return PartitioningKey.NO_PARTITION;
  }

  @Override
  public void toBytes(ByteBuffer destination) {
    super.toBytes(destination);
    assert destination != null;

    // Zero marks an absent file name; 1 is followed by its bytes.
    if (fileName == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      fileName.toBytes(destination);
    }

  }

  @Override
  public String toString() {
    String superString = super.toString();
    superString += "\t\tfilename1: " + fileName + "\n";
    return superString;
  }

}
