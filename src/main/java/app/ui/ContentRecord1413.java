/*
 * Wraps one optional ContactSet in a typed record and moves it to and from a ByteBuffer.
 * readFieldCount and writeFieldCount first handle the superclass's fields, then this class's
 * block: a count byte followed by length-prefixed, id-tagged fields, with unknown ids kept as
 * extras.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A Typed record of type 1413.
 * 
 * {@link #getType()} returns 1413.
 */
public class ContentRecord1413 extends BaseMessage2 {

  private ContactSet content;

  public ContentRecord1413(ContactSet payload) {
    super();
    this.content = payload;
  }

  @Override
  public short getType() {
    return 1413;
  }

  public ContentRecord1413() {
    super();
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int extra = super.readFieldCount(buffer);
    byte additionalFields = buffer.get();
    for (int i = 0; i < additionalFields; ++i) {
      int footprint = BufferCodec.readUnsignedShort(buffer);
      int fid = buffer.getInt();
      int pos = buffer.position();
      switch (fid) {
        // The content field is read only under this id, which must match the id writeFieldCount
        // passes to reserveLength, or the value will not round-trip.
        case -567451565:
          content = ContactSet.fromBytes(buffer);
          break;
        default:
          addExtra(buffer, footprint, fid, extra);
      }
      readExtra(buffer, pos, footprint, fid);
    }
    return extra + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int extra = super.writeFieldCount(buffer);
    byte count = 0;
    int fieldCountPos = reserveByte(buffer);
    if (content != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, -567451565);
      content.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    writeCountedExtras(buffer, count, fieldCountPos, extra);
    return extra + 1;
  }
}
