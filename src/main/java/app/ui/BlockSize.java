/*
 * Serializes an offset and a size as tagged fields after the parent's own fields. writeFieldCount
 * writes each value under its tag, and readFieldCount reads the values back by matching tags, so
 * the order of fields on the wire does not matter.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockSize extends RecordBase {
  private long offset;
  private int size;

  @Override
  public short getType() {
    return 2949;
  }


  @Override
  public int readFieldCount(final ByteBuffer fb) {
    int mark = super.readFieldCount(fb);
    // Number of fields that follow; each field is a meta short, then an int tag, then the value.
    byte n = fb.get();
    for (int i = 0; i < n; i++) {
      int meta = BufferCodec.readUnsignedShort(fb);
      int tag = fb.getInt();
      int pos = fb.position();
      switch (tag) {
        case 3530753:
          size = BufferCodec.readIntAlt(fb);
          break;
        case 3599307:
          offset = BufferCodec.readLong(fb);
          break;
        default:
          skipUnknown(fb, meta, tag, mark);
      }
      finishField(fb, pos, meta, tag);
    }
    return mark + 1;
  }

  @Override
  public int writeFieldCount(final ByteBuffer fb) {
    int mark = super.writeFieldCount(fb);
    byte n = 0;
    int start = beginRecord(fb);
    n++;
    int pos = beginField(fb, 3530753);
    BufferCodec.putInt(size, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 3599307);
    BufferCodec.putLong(offset, fb);
    endField(fb, pos);
    endRecord(fb, n, start, mark);
    return mark + 1;
  }

}
