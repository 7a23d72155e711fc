/*
 * A RecordBase subtype whose only own field is a LongFileName target, serialized with the same
 * count-byte and tagged-field layout as its superclass. The target is filled only by
 * readFieldCount and written only when it is non-null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LinkRecord extends RecordBase {


  public LinkRecord() {
  }

  @Override
  public short getType() {
    return 1424;
  }

  @Override
  public int readFieldCount(ByteBuffer in) {
    int i = super.readFieldCount(in);
    byte extCount;
    for (extCount = in.get(); extCount-- > 0;) {
      int keyLen = BufferCodec.readUnsignedShort(in);
      int key = in.getInt();
      int fieldEnd = in.position();
      switch (key) {
        case 3373707: {
          // LongFileName.readLongName is the counterpart of target.toBytes in writeFieldCount.
          target = LongFileName.readLongName(in);
          break;
        }
        default: {
          addExtra(in, keyLen, key, i);
          break;
        }
      }
      readExtra(in, fieldEnd, keyLen, key);
    }

    return i + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer out) {
    int i = super.writeFieldCount(out);
    byte fieldCountDelta = 0;
    int fieldCountPos = reserveByte(out);
    // A null target is left out and not counted, so the count byte matches the fields actually
    // written.
    if (target != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 3373707);
      target.toBytes(out);
      patchLength(out, lenPos);
    }
    writeCountedExtras(out, fieldCountDelta, fieldCountPos, i);
    return i + 1;
  }

  private LongFileName target;
}
