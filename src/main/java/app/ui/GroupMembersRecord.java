/*
 * Deprecated typed record holding one optional Link3 payload, serialized after the superclass's
 * fields as a count byte followed by length-prefixed, id-tagged entries. Unknown field ids are
 * handed to addExtra, and writeCountedExtras receives the reserved count position.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A Typed record of type 1423.
 * 
 * {@link #getType()} returns 1423.
 */
@Deprecated
public class GroupMembersRecord extends BaseMessage2 {

  /**
   * No constructor or setter assigns this field, so only readFieldCount sets it; while it is null,
   * writeFieldCount emits no field of its own.
   */
  private Link3 payload;

  @Override
  public short getType() {
    return 1423;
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
        case -1268966290:
          payload = Link3.read(buffer);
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
    if (payload != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, -1268966290);
      payload.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    writeCountedExtras(buffer, count, fieldCountPos, extra);
    return extra + 1;
  }
}
