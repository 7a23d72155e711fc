/*
 * Encodes a session record as tagged fields after the superclass's own. It holds three longs
 * (start, end and user) and four optional strings (reason, label, detail and summary). The longs
 * are always written and each string only when non-null, so the count byte lies between 3 and 7.
 * No constructor assigns the fields, so within this class only readFieldCount sets them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SessionReport extends FlaggedMessage {
  /**
   * The reason.
   */
  private String reason;

  /**
   * The end time.
   */
  private long endTime;

  /**
   * The user id.
   */
  private long userId;

  /**
   * The detail.
   */
  private String detail;

  /**
   * The summary.
   */
  private String summary;

  /**
   * The label.
   */
  private String label;

  /**
   * The start time.
   */
  private long startTime;

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte otherFieldCount = buffer.get();
    for (int i = 0; i < otherFieldCount; i++) {
      // The element count is read as an unsigned short, giving a range of 0 to 65535, and is
      // passed on whether or not the tag is known.
      int numOfElements = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int position = buffer.position();
      switch(fieldId) {
        // A string whose tag is absent from the input stays null. writeFieldCount then omits it
        // instead of writing an empty value.
        case 111265:
        detail = BufferCodec.readChars(buffer);
        break;
        case 111089:
        label = BufferCodec.readChars(buffer);
        break;
        case -905839116:
        summary = BufferCodec.readChars(buffer);
        break;
        case 1857906748:
        reason = BufferCodec.readChars(buffer);
        break;
        case -1607727319:
        endTime = BufferCodec.readLong(buffer);
        break;
        case -1884274053:
        startTime = BufferCodec.readLong(buffer);
        break;
        case 1330420718:
        userId = BufferCodec.readLong(buffer);
        break;
        default:
          this.addExtra(buffer, numOfElements, fieldId, fieldCount);
      }
      // Called after every entry, including unknown ones, with the position where that entry's
      // value began.
      this.readExtra(buffer, position, numOfElements, fieldId);
    }
    return fieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fieldCount = super.writeFieldCount(buffer);
    byte otherFieldCount = 0;
    int oldPos = this.reserveByte(buffer);
    // The count starts with the end time, because it is always present.
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, -1607727319);
    BufferCodec.putLong(endTime, buffer);
    this.patchLength(buffer, posLength);
    // Example: with reason and summary set but label and detail null, the count reaches 5 by the
    // end, three longs plus two strings.
    if (reason != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, 1857906748);
      BufferCodec.putChars(reason, buffer);
      this.patchLength(buffer, posLength);
    }
    if (label != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, 111089);
      BufferCodec.putChars(label, buffer);
      this.patchLength(buffer, posLength);
    }
    if (detail != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, 111265);
      BufferCodec.putChars(detail, buffer);
      this.patchLength(buffer, posLength);
    }
    if (summary != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, -905839116);
      BufferCodec.putChars(summary, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -1884274053);
    BufferCodec.putLong(startTime, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, 1330420718);
    BufferCodec.putLong(userId, buffer);
    this.patchLength(buffer, posLength);
    // Must follow all the entries, since it takes the final count and the reserved position
    // oldPos.
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2960;
  }
}
