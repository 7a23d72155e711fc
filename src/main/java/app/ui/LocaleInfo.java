/*
 * Holds a user id, a quota and a country string as a FlaggedMessage record. The three-argument
 * constructor passes false to the parent and sets the fields, while the no-arg constructor leaves
 * them at defaults until readFieldCount fills them by tag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LocaleInfo extends FlaggedMessage {
  private long userId;
  private long quota;
  private String country;

  /**
   * The arguments come in quota, country, userId order, which differs from the order of the field
   * declarations.
   */
  public LocaleInfo(long quota, String country, long userId) {
    super(false);
    this.quota = quota;
    this.country = country;
    this.userId = userId;
  }

  @Override
  public short getType() {
    return 2922;
  }

  public LocaleInfo() {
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
        case 957831062:
          country = BufferCodec.readChars(fb);
          break;
        case 1069376125:
          quota = BufferCodec.readLong(fb);
          break;
        default:
          // Unknown tags are passed to skipUnknown together with the meta and the parent's mark.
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
    int pos = beginField(fb, 1069376125);
    BufferCodec.putLong(quota, fb);
    endField(fb, pos);
    // A null country is skipped and not counted, and quota and userId are always written, so n is
    // 2 or 3.
    if (country != null) {
      n++;
      pos = beginField(fb, 957831062);
      BufferCodec.putChars(country, fb);
      endField(fb, pos);
    }
    n++;
    pos = beginField(fb, 1330420718);
    BufferCodec.putLong(userId, fb);
    endField(fb, pos);
    endRecord(fb, n, start, mark);
    return mark + 1;
  }

}
