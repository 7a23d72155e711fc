/*
 * Carries a timestamp and a flags byte as a FlaggedMessage record whose two fields are always
 * written and are read back by tag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NodeFlags extends FlaggedMessage {
  private long timestamp;
  private byte flags;

  public NodeFlags(long timestamp, byte flags) {
    // Passes true to FlaggedMessage, where the value constructor in LocaleInfo passes false.
    super(true);
    this.timestamp = timestamp;
    this.flags = flags;
  }

  @Override
  public short getType() {
    return 2956;
  }

  public NodeFlags() {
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
        case 108827213:
          flags = BufferCodec.readByte(fb);
          break;
        // The same tag number marks offset in BlockSize and expiry in RetryState; tags are matched
        // only inside each class's own switch.
        case 3599307:
          timestamp = BufferCodec.readLong(fb);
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
    int pos = beginField(fb, 108827213);
    BufferCodec.putByte(flags, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, 3599307);
    BufferCodec.putLong(timestamp, fb);
    endField(fb, pos);
    // n is always 2 here, since neither field is optional.
    endRecord(fb, n, start, mark);
    return mark + 1;
  }

}
