/*
 * Describes a share link by its address, an integer type and a shared flag, written as tagged
 * fields after the parent's fields and read back by tag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ShareLinkInfo extends RecordBase {
  private boolean shared;
  private String address;
  private int type;

  public ShareLinkInfo() {
  }

  @Override
  public short getType() {
    return 2939;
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
        // Tags are plain int constants checked per class; the address tag here equals the address
        // tag in HostInfo.
        case 3739:
          shared = BufferCodec.readBoolean(fb);
          break;
        case -1147692044:
          address = BufferCodec.readChars(fb);
          break;
        case 3575610:
          type = BufferCodec.readIntAlt(fb);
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
    // The address is optional: when it is null it is neither written nor counted, so n is 2, and
    // otherwise it is 3. A reader then keeps its previous address.
    if (address != null) {
      n++;
      int pos = beginField(fb, -1147692044);
      BufferCodec.putChars(address, fb);
      endField(fb, pos);
    }
    n++;
    int pos = beginField(fb, 3575610);
    BufferCodec.putInt(type, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 3739);
    BufferCodec.putBoolean(shared, fb);
    endField(fb, pos);
    endRecord(fb, n, start, mark);
    return mark + 1;
  }

}
