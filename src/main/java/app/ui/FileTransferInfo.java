/*
 * Carries progress for one file transfer: total and completed byte counts, a file name and a
 * creation time. writeFieldCount and readFieldCount encode these as tagged fields after the
 * parent's own fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileTransferInfo extends RecordBase {
  private long totalBytes;
  private long completedBytes;
  private String filename;
  private long createdTime;

  @Override
  public short getType() {
    return 2936;
  }


  @Override
  public int readFieldCount(final ByteBuffer fb) {
    int mark = super.readFieldCount(fb);
    // Each pass reads one field's meta and tag and stores the value by tag. Unknown tags go to
    // skipUnknown, and finishField runs after every field.
    byte n = fb.get();
    for (int i = 0; i < n; i++) {
      int meta = BufferCodec.readUnsignedShort(fb);
      int tag = fb.getInt();
      int pos = fb.position();
      switch (tag) {
        case 922060293:
          totalBytes = BufferCodec.readLong(fb);
          break;
        case 1109068661:
          completedBytes = BufferCodec.readLong(fb);
          break;
        case -734768633:
          filename = BufferCodec.readChars(fb);
          break;
        case -734611587:
          createdTime = BufferCodec.readLong(fb);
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
    int pos = beginField(fb, 1109068661);
    BufferCodec.putLong(completedBytes, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 922060293);
    BufferCodec.putLong(totalBytes, fb);
    endField(fb, pos);
    // A null filename is left out and not counted, so n stays equal to the number of fields
    // written. Reading such a record leaves filename unchanged.
    if (filename != null) {
      n++;
      pos = beginField(fb, -734768633);
      BufferCodec.putChars(filename, fb);
      endField(fb, pos);
    }
    n++;
    pos = beginField(fb, -734611587);
    BufferCodec.putLong(createdTime, fb);
    endField(fb, pos);
    endRecord(fb, n, start, mark);
    return mark + 1;
  }
}
