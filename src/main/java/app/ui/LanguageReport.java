/*
 * Encodes a language string and a user number as tagged fields after the superclass's fields.
 * Writing produces one or two fields, depending on whether language is null. The user number uses
 * the same tag as the user fields of the other report classes in this package.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LanguageReport extends FlaggedMessage {
  /**
   * The language.
   */
  private String language;

  /**
   * The user id.
   */
  private long userId;

  /**
   * Unlike the other explicit constructors here, it passes no flag, so the superclass's
   * no-argument constructor runs.
   */
  public LanguageReport(long userId, String language) {
    this.userId = userId;
    this.language = language;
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
        case -1613589672:
        language = BufferCodec.readChars(buffer);
        break;
        case 1330420718:
        userId = BufferCodec.readLong(buffer);
        break;
        default:
          this.addExtra(buffer, numOfElements, fieldId, fieldCount);
      }
      this.readExtra(buffer, position, numOfElements, fieldId);
    }
    // Returns one more than the superclass result, so the returned count grows by one for each
    // class level that adds fields.
    return fieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fieldCount = super.writeFieldCount(buffer);
    byte otherFieldCount = 0;
    int oldPos = this.reserveByte(buffer);
    // Example: new LanguageReport(5, null) writes only the user entry, so the count byte ends at
    // 1.
    if (language != null) {
      otherFieldCount++;
      int posLength = this.reserveLength(buffer, -1613589672);
      BufferCodec.putChars(language, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, 1330420718);
    BufferCodec.putLong(userId, buffer);
    this.patchLength(buffer, posLength);
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2937;
  }

  /**
   * Instantiates a new language report.
   */
  public LanguageReport() {
    // Default constructor
  }
}
