/*
 * Encodes a value string, a device number and a last-update time as tagged fields after the
 * superclass's own. The time and device number are always written and the string only when
 * non-null, giving a count byte of 2 or 3. The three-argument constructor fills all three fields,
 * while the no-argument one leaves them for readFieldCount.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ValueReport extends FlaggedMessage {
  /**
   * The value.
   */
  private String value;

  /**
   * The machine id.
   */
  private int deviceId;

  /**
   * The last update time.
   */
  private long lastUpdated;

  public ValueReport(String value, int deviceId, long lastUpdated) {
    // Calls the two-flag superclass constructor with both flags false. The other reports here use
    // the one-flag form or none at all.
    super(false,false);
    this.value = value;
    this.deviceId = deviceId;
    this.lastUpdated = lastUpdated;
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte otherFieldCount = buffer.get();
    for (int i = 0; i < otherFieldCount; i++) {
      int numOfElements = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int position = buffer.position();
      switch(fieldId) {
        case 1649733957:
        lastUpdated = BufferCodec.readLong(buffer);
        break;
        case -1443801150:
        deviceId = BufferCodec.readIntAlt(buffer);
        break;
        case 102291781:
        value = BufferCodec.readChars(buffer);
        break;
        default:
          this.addExtra(buffer, numOfElements, fieldId, fieldCount);
      }
      // Runs for each entry after the switch, with the value's starting position, whether the tag
      // was known or not.
      this.readExtra(buffer, position, numOfElements, fieldId);
    }
    return fieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fieldCount = super.writeFieldCount(buffer);
    byte otherFieldCount = 0;
    int oldPos = this.reserveByte(buffer);
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, 1649733957);
    BufferCodec.putLong(lastUpdated, buffer);
    this.patchLength(buffer, posLength);
    // Example: new ValueReport(null, 7, 1000L) writes only the time and device entries, so the
    // count reaches 2.
    if (value != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, 102291781);
      BufferCodec.putChars(value, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -1443801150);
    BufferCodec.putInt(deviceId, buffer);
    this.patchLength(buffer, posLength);
    // Must come after the last entry, because it takes the final count and the count byte position
    // oldPos.
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2969;
  }

  /**
   * Instantiates a new value report.
   */
  public ValueReport() {
    // Default constructor
  }
}
