/*
 * Packs per-user usage figures into a six-field tagged record: two timestamps, a count, and upload
 * and download byte totals. writeFieldCount writes every field unconditionally with userId last,
 * and readFieldCount restores the fields by tag in whatever order they arrive.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UsageStats extends RecordBase {
  private long userId;
  private long startedAt;
  private long lastUpdated;
  private int count;
  private long uploadBytes;
  private long downloadBytes;

  @Override
  public short getType() {
    return 2961;
  }

  @Override
  public int readFieldCount(final ByteBuffer fb) {
    int mark = super.readFieldCount(fb);
    // Because this class writes all six fields, the count byte read back from its own output is 6.
    byte n = fb.get();
    for (int i = 0; i < n; i++) {
      int meta = BufferCodec.readUnsignedShort(fb);
      int tag = fb.getInt();
      int pos = fb.position();
      switch (tag) {
        case 1330420718:
          userId = BufferCodec.readLong(fb);
          break;
        case -1310336393:
          startedAt = BufferCodec.readLong(fb);
          break;
        case 1649733957:
          lastUpdated = BufferCodec.readLong(fb);
          break;
        case 104993457:
          count = BufferCodec.readIntAlt(fb);
          break;
        case 110549828:
          uploadBytes = BufferCodec.readLong(fb);
          break;
        case 3599293:
          downloadBytes = BufferCodec.readLong(fb);
          break;
        default:
          // Any other tag goes to skipUnknown, and finishField then runs with the position saved
          // before the value.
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
    int pos = beginField(fb, -1310336393);
    BufferCodec.putLong(startedAt, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 1649733957);
    BufferCodec.putLong(lastUpdated, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 104993457);
    // count is an int and is written with putInt; the other five values are longs.
    BufferCodec.putInt(count, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 110549828);
    BufferCodec.putLong(uploadBytes, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 3599293);
    BufferCodec.putLong(downloadBytes, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 1330420718);
    BufferCodec.putLong(userId, fb);
    endField(fb, pos);
    // n reaches 6 here and is passed with start and mark to close the record.
    endRecord(fb, n, start, mark);
    return mark + 1;
  }
}
