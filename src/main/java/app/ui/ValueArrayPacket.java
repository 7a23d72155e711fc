/*
 * Packet of type 1207 that adds one tagged field, an array of file records, to the fields its
 * superclass reads and writes. The field is written only when the array is non-null, and on
 * reading any other tag is passed to addExtra.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ValueArrayPacket extends RecordReader {
  private FileRecord[] values;

  public ValueArrayPacket(FileRecord[] values) {
    super();
    this.values = values;
  }

  public FileRecord[] getValues() {
    return values;
  }

  @Override
  public short getType() {
    return 1207;
  }

  public ValueArrayPacket() {
    super();
  }

  @Override
  public int readFieldCount(ByteBuffer buf) {
    int attributes = super.readFieldCount(buf);

    // Each of the co tagged fields starts with an unsigned-short length and an int tag; readExtra
    // then gets the field's start position, length and tag.
    byte co = buf.get();
    for (int i = 0; i < co; ++i) {
      int len = BufferCodec.readUnsignedShort(buf);
      int type = buf.getInt();
      int start = buf.position();

      switch (type) {
        case 100348293: {
          int lores = BufferCodec.readPackedInt(buf);
          if (lores < 0 || lores > buf.remaining()) {
            throw new BufferUnderflowException();
          }
          values = new FileRecord[lores];
          for (int lit = 0; lit < lores; ++lit) {
            FileRecord tp = (FileRecord) RecordFactory.deserialize(buf);
            values[lit] = tp;
          }
          break;
        }

        default:
          addExtra(buf, len, type, attributes);
      }
      readExtra(buf, start, len, type);
    }
    return attributes + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buf) {
    int count = super.writeFieldCount(buf);
    byte seek = 0;
    // seek counts the fields written here, 1 with values and 0 without, and goes with the reserved
    // byte's position to writeCountedExtras.
    int bptr = reserveByte(buf);

    if (values != null) {
      ++seek;
      // The field's length is reserved before the body and patched once the count and records are
      // written.
      int tpos = reserveLength(buf, 100348293);
      BufferCodec.putPackedInt(values.length, buf);
      for (FileRecord atom : values) {
        atom.toBytes(buf);
      }
      patchLength(buf, tpos);
    }
    writeCountedExtras(buf, seek, bptr, count);
    return count + 1;
  }
}
