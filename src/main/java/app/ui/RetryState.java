/*
 * Records a retry count and an expiry as a two-field tagged record. Writing puts expiry first,
 * while reading accepts either order by matching tags.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RetryState extends RecordBase {
  private int retryCount;
  private long expiry;

  public RetryState() {
  }

  @Override
  public short getType() {
    return 2905;
  }


  @Override
  public int readFieldCount(final ByteBuffer fb) {
    int mark = super.readFieldCount(fb);
    byte n = fb.get();
    for (int i = 0; i < n; i++) {
      int meta = BufferCodec.readUnsignedShort(fb);
      int tag = fb.getInt();
      int pos = fb.position();
      switch (tag) {
        case 112204398:
          retryCount = BufferCodec.readIntAlt(fb);
          break;
        case 3599307:
          expiry = BufferCodec.readLong(fb);
          break;
        default:
          // An unrecognized tag does not stop the loop: skipUnknown handles it, and finishField
          // still runs with the saved position.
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
    int pos = beginField(fb, 3599307);
    BufferCodec.putLong(expiry, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 112204398);
    BufferCodec.putInt(retryCount, fb);
    endField(fb, pos);
    // Both fields are unconditional, so the count passed here is 2.
    endRecord(fb, n, start, mark);
    return mark + 1;
  }

}
