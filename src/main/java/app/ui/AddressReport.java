/*
 * Holds a user number, a session number, an address string and a device number as a tagged-field
 * record. readFieldCount and writeFieldCount each let the superclass handle its fields first. They
 * then handle a one-byte count, followed by one entry per field: an element count, an int tag and
 * the value. The reader matches entries by tag, so field order on the wire does not have to follow
 * the switch order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddressReport extends FlaggedMessage {
  /**
   * The user id.
   */
  private long userId;

  /**
   * The session id.
   */
  private long sessionId;

  /**
   * The address.
   */
  private String address;

  /**
   * The machine id.
   */
  private int deviceId;

  /**
   * Instantiates a new address report.
   *
   * @param address the address
   * @param userKey the user key
   * @param machineId the machine id
   */
  public AddressReport(String address, ElementKey userKey, MachineId machineId) {
    // The session number is taken from Clock2.now() at construction, and the user key is flattened
    // with toLong.
    this(address, userKey.toLong(), Clock2.now(), machineId);
  }

  public AddressReport(String address, long userId, long sessionId, MachineId machineId) {
    super(false);
    this.userId = userId;
    this.sessionId = sessionId;
    this.address = address;
    // Only the machine's integer id is kept, so machineId must not be null.
    this.deviceId = machineId.getId();
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte otherFieldCount = buffer.get();
    for (int i = 0; i < otherFieldCount; i++) {
      int numOfElements = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      // The element count and tag are read before the value. position marks where the value starts
      // and is passed to readExtra after every entry, whether the tag is known or not.
      int position = buffer.position();
      switch(fieldId) {
        case 1659553270:
        sessionId = BufferCodec.readLong(buffer);
        break;
        case -1147692044:
        address = BufferCodec.readChars(buffer);
        break;
        case 1330420718:
        userId = BufferCodec.readLong(buffer);
        break;
        case -1443801150:
        deviceId = BufferCodec.readIntAlt(buffer);
        break;
        default:
          // Tags this class does not know go to addExtra with their element count instead of
          // stopping the read.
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
    if (address != null) {
      otherFieldCount++;
      // A null address is skipped entirely and not counted. The count is therefore 3 without an
      // address and 4 with one.
      int posLength = this.reserveLength(buffer, -1147692044);
      BufferCodec.putChars(address, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, 1659553270);
    BufferCodec.putLong(sessionId, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -1443801150);
    BufferCodec.putInt(deviceId, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, 1330420718);
    BufferCodec.putLong(userId, buffer);
    this.patchLength(buffer, posLength);
    // Receives the final count together with the reserved position oldPos, so it must come after
    // every field is written.
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2914;
  }

  /**
   * Instantiates a new address report.
   */
  public AddressReport() {
    // Default constructor
  }
}
