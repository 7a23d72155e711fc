/*
 * Encodes a host address, a port, and secure and verified flags as a tagged record on top of the
 * parent record's fields. readFieldCount accepts these fields in any order because it matches each
 * one by its tag.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class HostInfo extends RecordBase {
  private String address;
  private int port;
  private boolean secure;
  private boolean verified;

  @Override
  public short getType() {
    return 2946;
  }


  @Override
  public int readFieldCount(final ByteBuffer fb) {
    int mark = super.readFieldCount(fb);
    // Byte-sized field count; this class writes three or four fields.
    byte n = fb.get();
    for (int i = 0; i < n; i++) {
      int meta = BufferCodec.readUnsignedShort(fb);
      int tag = fb.getInt();
      int pos = fb.position();
      switch (tag) {
        case -1454758812:
          secure = BufferCodec.readBoolean(fb);
          break;
        case -1443801150:
          port = BufferCodec.readIntAlt(fb);
          break;
        case -1147692044:
          address = BufferCodec.readChars(fb);
          break;
        case -427815476:
          verified = BufferCodec.readBoolean(fb);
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
    // The address is written only when it is non-null, while the port and both flags are always
    // written, giving three or four fields.
    if (address != null) {
      n++;
      int pos = beginField(fb, -1147692044);
      BufferCodec.putChars(address, fb);
      endField(fb, pos);
    }
    n++;
    int pos = beginField(fb, -1443801150);
    BufferCodec.putInt(port, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, -427815476);
    BufferCodec.putBoolean(verified, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, -1454758812);
    BufferCodec.putBoolean(secure, fb);
    endField(fb, pos);
    // endRecord receives the final count n together with start from beginRecord and the parent's
    // mark.
    endRecord(fb, n, start, mark);
    return mark + 1;
  }

}
