/*
 * Encodes a minimum, a maximum and an optional unit string as tagged fields after the superclass's
 * own. The minimum and maximum are always written, so the count byte is 2 without a unit and 3
 * with one. No constructor here assigns the fields, so they change only when a buffer is read.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SensorReport extends FlaggedMessage {
  /**
   * The maximum value.
   */
  private float maxValue;

  /**
   * The minimum value.
   */
  private float minValue;

  /**
   * The unit.
   */
  private String unit;

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte otherFieldCount = buffer.get();
    for (int i = 0; i < otherFieldCount; i++) {
      // The element count is read as unsigned, so values up to 65535 are accepted before the int
      // tag is read.
      int numOfElements = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int position = buffer.position();
      // Each recognised tag overwrites its float or string field. A repeated tag leaves the last
      // value read.
      switch(fieldId) {
        case -187077857:
        maxValue = BufferCodec.readFloat(buffer);
        break;
        case 749760232:
        minValue = BufferCodec.readFloat(buffer);
        break;
        case -172367055:
        unit = BufferCodec.readChars(buffer);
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
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, 749760232);
    BufferCodec.putFloat(minValue, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -187077857);
    BufferCodec.putFloat(maxValue, buffer);
    this.patchLength(buffer, posLength);
    // A null unit is left out and not counted, and a reader then keeps its unit field unchanged.
    if (unit != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, -172367055);
      BufferCodec.putChars(unit, buffer);
      this.patchLength(buffer, posLength);
    }
    // Runs last, because it needs the final count and the count byte position reserved at oldPos.
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2925;
  }

  /**
   * Instantiates a new sensor report.
   */
  public SensorReport() {
    // Default constructor
  }
}
