/*
 * Encodes a user number and an optional token string as tagged fields after the superclass's own.
 * The count byte is 1 without a token and 2 with one. No constructor is declared, so the fields
 * are set only while reading.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TokenReport extends FlaggedMessage {
  /**
   * The user id.
   */
  private long userId;

  /**
   * The token.
   */
  private String token;

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte otherFieldCount = buffer.get();
    for (int i = 0; i < otherFieldCount; i++) {
      int numOfElements = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int position = buffer.position();
      switch(fieldId) {
        // The user number shares its tag with the other user-bearing reports in this package, and
        // tags are matched in any order.
        case 1330420718:
        userId = BufferCodec.readLong(buffer);
        break;
        case 624436518:
        token = BufferCodec.readChars(buffer);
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
    int oldPos = this.reserveByte(buffer);
    // A null token is omitted entirely, so a reader sees no token tag and keeps its token field as
    // it was.
    if (token != null) {
      otherFieldCount++;
      int posLength = this.reserveLength(buffer, 624436518);
      BufferCodec.putChars(token, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, 1330420718);
    BufferCodec.putLong(userId, buffer);
    this.patchLength(buffer, posLength);
    // Receives the count (1 or 2) and the reserved byte position, so no entry may be written after
    // this call.
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2910;
  }
}
