/*
 * Captures the running JVM's OS name, OS version, Java version and maximum heap, plus a device
 * number, and encodes them as tagged fields after the superclass's own. The device number and
 * maximum memory are always written and the three strings only when non-null, so the count byte is
 * 2 to 5. The osName tag is the same number FeatureReport uses for its name field, and each class
 * resolves tags in its own switch.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SystemInfoReport extends FlaggedMessage {
  /**
   * The java version.
   */
  private String javaVersion;

  /**
   * The os name.
   */
  private String osName;

  /**
   * The os version.
   */
  private String osVersion;

  /**
   * The machine id.
   */
  private int deviceId;

  /**
   * The max memory.
   */
  private long maxMemory;

  public SystemInfoReport(int deviceId) {
    // Passes true to the superclass's one-flag constructor, where AddressReport passes false.
    super(true);
    // System.getProperty returns null for an absent property, and such a string is then left out
    // when writing.
    this.osName = System.getProperty("os.name");
    this.osVersion = System.getProperty("os.version");
    // Runtime.maxMemory returns Long.MAX_VALUE when the JVM has no heap limit, and that value is
    // sent unchanged.
    this.maxMemory = Runtime.getRuntime().maxMemory();
    this.javaVersion = System.getProperty("java.version");
    this.deviceId = deviceId;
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
        // Tags are matched by exact value, and each match overwrites the field set by the
        // constructor or an earlier entry.
        case -887328209:
        osName = BufferCodec.readChars(buffer);
        break;
        case -1077756671:
        maxMemory = BufferCodec.readLong(buffer);
        break;
        case 1812004436:
        osVersion = BufferCodec.readChars(buffer);
        break;
        case -1443801150:
        deviceId = BufferCodec.readIntAlt(buffer);
        break;
        case 3254818:
        javaVersion = BufferCodec.readChars(buffer);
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
    // Example: if only java.version were absent, the count would end at 4: device number, memory
    // and the two OS strings.
    if (javaVersion != null) {
      otherFieldCount++;
      int posLength = this.reserveLength(buffer, 3254818);
      BufferCodec.putChars(javaVersion, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, -1443801150);
    BufferCodec.putInt(deviceId, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -1077756671);
    BufferCodec.putLong(maxMemory, buffer);
    this.patchLength(buffer, posLength);
    if (osVersion != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, 1812004436);
      BufferCodec.putChars(osVersion, buffer);
      this.patchLength(buffer, posLength);
    }
    if (osName != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, -887328209);
      BufferCodec.putChars(osName, buffer);
      this.patchLength(buffer, posLength);
    }
    // Takes the final count and the position of the count byte reserved at oldPos, so it must be
    // called last.
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2916;
  }

  /**
   * Instantiates a new system info report.
   */
  public SystemInfoReport() {
    // Default constructor
  }
}
