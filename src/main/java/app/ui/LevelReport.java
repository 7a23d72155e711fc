/*
 * Encodes a level number and a user number as two tagged fields after the superclass's fields.
 * Both are always written, so the count byte is always 2. No constructor is declared, so the
 * values arrive only through readFieldCount.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LevelReport extends FlaggedMessage {
  /**
   * The user id.
   */
  private long userId;

  /**
   * The level.
   */
  private int level;

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte otherFieldCount = buffer.get();
    for (int i = 0; i < otherFieldCount; i++) {
      int numOfElements = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int position = buffer.position();
      switch(fieldId) {
        case -1914828429:
        // The level is written with putInt and read with readIntAlt. The two calls must agree on
        // the encoding for the value to survive a round trip.
        level = BufferCodec.readIntAlt(buffer);
        break;
        case 1330420718:
        userId = BufferCodec.readLong(buffer);
        break;
        default:
          this.addExtra(buffer, numOfElements, fieldId, fieldCount);
      }
      this.readExtra(buffer, position, numOfElements, fieldId);
    }
    return fieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fieldCount = super.writeFieldCount(buffer);
    byte otherFieldCount = 0;
    // Reserves the count byte at oldPos before the entries, because its value is filled in only at
    // the end.
    int oldPos = this.reserveByte(buffer);
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, -1914828429);
    BufferCodec.putInt(level, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, 1330420718);
    BufferCodec.putLong(userId, buffer);
    this.patchLength(buffer, posLength);
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2909;
  }
}
