/*
 * Holds a single string id and serializes it as one tagged field on top of the fields the
 * superclass reads and writes. Equality and hashing depend only on that id and the exact runtime
 * class.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ItemRecord extends AbstractRecord2 {

  private String id;

  public String getId() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check means an ItemRecord never equals an instance of a subclass.
    if (o == null || getClass() != o.getClass()) return false;
    ItemRecord item = (ItemRecord) o;
    // A null id is handled here in the same way as in hashCode.
    return id != null ? id.equals(item.id) : item.id == null;
  }

  @Override
  public String toString() {
    return ItemRecord.class.getSimpleName() + "(" + id + ")";
  }

  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }

  @Override
  public short getType() {
    return 327;
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int baseFieldCount = super.readFieldCount(buffer);
    // Each entry after this count byte is an unsigned-short length, an int tag and the value;
    // unknown tags go to addExtra.
    byte fieldCount = buffer.get();
    for (int b = 0; b < fieldCount; b++) {
      int fl = BufferCodec.readUnsignedShort(buffer);
      final int tag = buffer.getInt();
      final int p = buffer.position();
      switch (tag) {
      case 3355:
        id = BufferCodec.readChars(buffer);
        break;
      default:
        addExtra(buffer, fl, tag, baseFieldCount);
        break;
      }
      readExtra(buffer, p, fl, tag);
    }
    // Adds one for this class's level to the superclass count, matching writeFieldCount.
    return baseFieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int lengthIndex;
    final int baseFieldCount = super.writeFieldCount(buffer);
    byte fieldCount = 0;
    int fieldCountIndex = reserveByte(buffer);
    // A null id writes no entry, so reading the buffer back also leaves id null.
    if (id != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, 3355);
      BufferCodec.putChars(id, buffer);
      patchLength(buffer, lengthIndex);
    }
    writeCountedExtras(buffer, fieldCount, fieldCountIndex, baseFieldCount);
    return baseFieldCount + 1;
  }
}
