/*
 * Encodes a user id, a user name and an account type as a tagged record after the parent's fields,
 * and reads them back by tag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UserInfo2 extends RecordBase {
  private long userId;
  /**
   * Package-private with a non-null default, so a fresh instance writes the name field unless the
   * name is set to null.
   */
  String userName = "not set";
  private int accountType;

  @Override
  public short getType() {
    return 2906;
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
        case 1330420718:
          userId = BufferCodec.readLong(fb);
          break;
        case -266666762:
          // Replaced only when the record contains this tag; otherwise the previous value remains,
          // which starts as the default string.
          userName = BufferCodec.readChars(fb);
          break;
        case 1449750260:
          accountType = BufferCodec.readIntAlt(fb);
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
    int pos = beginField(fb, 1330420718);
    BufferCodec.putLong(userId, fb);
    endField(fb, pos);
    // A null userName drops both the field and its count, leaving n at 2.
    if (userName != null) {
      n++;
      pos = beginField(fb, -266666762);
      BufferCodec.putChars(userName, fb);
      endField(fb, pos);
    }
    n++;
    pos = beginField(fb, 1449750260);
    BufferCodec.putInt(accountType, fb);
    endField(fb, pos);
    endRecord(fb, n, start, mark);
    return mark + 1;
  }
}
