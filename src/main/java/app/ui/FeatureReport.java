/*
 * Encodes two booleans, a name string and a timestamp as tagged fields after the superclass's own
 * fields. Every field except the name is always written, so the count byte is 3 when name is null
 * and 4 otherwise. The fields are private and no constructor is declared, so within this class
 * only readFieldCount assigns them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FeatureReport extends FlaggedMessage {
  /**
   * The verified flag.
   */
  private boolean verified;

  /**
   * The name.
   */
  private String name;

  /**
   * The enabled flag.
   */
  private boolean enabled;

  /**
   * The timestamp.
   */
  private long timestamp;

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    // The count is a signed byte, so the loop body never runs when it is zero or negative.
    byte otherFieldCount = buffer.get();
    for (int i = 0; i < otherFieldCount; i++) {
      int numOfElements = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int position = buffer.position();
      switch(fieldId) {
        // Each recognised tag overwrites its field, so if a tag appears twice the later value
        // wins.
        case -1609594047:
        enabled = BufferCodec.readBoolean(buffer);
        break;
        case -887328209:
        name = BufferCodec.readChars(buffer);
        break;
        case 1525164849:
        verified = BufferCodec.readBoolean(buffer);
        break;
        case 3599307:
        timestamp = BufferCodec.readLong(buffer);
        break;
        default:
          this.addExtra(buffer, numOfElements, fieldId, fieldCount);
      }
      // Called for every entry with the value's start position, after the switch has consumed the
      // value or handed it to addExtra.
      this.readExtra(buffer, position, numOfElements, fieldId);
    }
    return fieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fieldCount = super.writeFieldCount(buffer);
    byte otherFieldCount = 0;
    // Reserves the count byte before any field is written, because the count is known only after
    // the optional name has been decided.
    int oldPos = this.reserveByte(buffer);
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, -1609594047);
    BufferCodec.putBoolean(enabled, buffer);
    this.patchLength(buffer, posLength);
    // A null name is left out and not counted. On reading, a missing name tag leaves the field as
    // it was.
    if (name != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, -887328209);
      BufferCodec.putChars(name, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    posLength = this.reserveLength(buffer, 3599307);
    BufferCodec.putLong(timestamp, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, 1525164849);
    BufferCodec.putBoolean(verified, buffer);
    this.patchLength(buffer, posLength);
    // Gets the final count and the reserved position, so it must run after the last field.
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2935;
  }
}
