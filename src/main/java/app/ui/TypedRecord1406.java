/*
 * Deprecated typed record carrying no fields of its own. Reading and writing defer to the
 * superclass first; then every tagged entry is treated as an extra, and the own-field count stays
 * zero.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A Typed record of type 1406.
 * 
 * {@link #getType()} returns 1406.
 */
@Deprecated
public class TypedRecord1406 extends BaseMessage2 {

  @Override
  public short getType() {
    return 1406;
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int extra = super.readFieldCount(buffer);
    byte additionalFields = buffer.get();
    for (int i = 0; i < additionalFields; ++i) {
      int footprint = BufferCodec.readUnsignedShort(buffer);
      int fid = buffer.getInt();
      // The position after the id is kept so that readExtra learns where this field's body began,
      // together with its length.
      int pos = buffer.position();
      switch (fid) {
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
    writeCountedExtras(buffer, count, fieldCountPos, extra);
    return extra + 1;
  }
}
