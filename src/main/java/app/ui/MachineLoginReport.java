/*
 * Encodes a machine's login snapshot as tagged fields after the superclass's own: host, port,
 * build, device number, warning and error counters, load, uptime, charging state and last-seen
 * time. Eight fields are always written and the two strings only when non-null, so the count byte
 * ranges from 8 to 10, well within a signed byte. Reading dispatches on tag, so the write order,
 * which differs from the switch order, does not matter. No constructor sets fields here, so
 * readFieldCount is the only code in this class that fills them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineLoginReport extends FlaggedMessage {
  /**
   * Whether or not the machine is being charged.
   */
  private boolean charging;

  /**
   * The process time.
   */
  private float uptime;

  /**
   * The server port number.
   */
  private int port;

  /**
   * The hostname of the server.
   */
  private String hostName;

  /**
   * The machine id.
   */
  private int deviceId;

  /**
   * The load average.
   */
  private float loadAverage;

  /**
   * The build id.
   */
  private String buildId;

  /**
   * The warning count.
   */
  private int warningCount;

  /**
   * The error count.
   */
  private int errorCount;

  /**
   * The last active time.
   */
  private long lastSeen;

  @Override
  public String toString() {
    // Shows only the uptime value, leaving out the other fields and the superclass's toString.
    return "MachineLoginReport with ot=" + uptime;
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte otherFieldCount = buffer.get();
    for (int i = 0; i < otherFieldCount; i++) {
      // Each entry begins with an unsigned short element count and an int tag. The value follows
      // at the recorded position.
      int numOfElements = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int position = buffer.position();
      switch(fieldId) {
        case 1634032845:
        buildId = BufferCodec.readChars(buffer);
        break;
        case -401007680:
        // The uptime and loadAverage tags carry floats, so they are read with readFloat and
        // written with putFloat.
        uptime = BufferCodec.readFloat(buffer);
        break;
        case 1957241260:
        warningCount = BufferCodec.readIntAlt(buffer);
        break;
        case -710337417:
        lastSeen = BufferCodec.readLong(buffer);
        break;
        case 3446913:
        port = BufferCodec.readIntAlt(buffer);
        break;
        case -1065510214:
        charging = BufferCodec.readBoolean(buffer);
        break;
        case -786804888:
        hostName = BufferCodec.readChars(buffer);
        break;
        case -1443801150:
        deviceId = BufferCodec.readIntAlt(buffer);
        break;
        case -1905344507:
        errorCount = BufferCodec.readIntAlt(buffer);
        break;
        case 49835185:
        loadAverage = BufferCodec.readFloat(buffer);
        break;
        default:
          // Unrecognised tags are passed to addExtra with the base field count, rather than ending
          // the loop.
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
    // A null host name is omitted and not counted. On reading, a missing tag simply leaves the
    // field at its current value.
    if (hostName != null) {
      otherFieldCount++;
      int posLength = this.reserveLength(buffer, -786804888);
      BufferCodec.putChars(hostName, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    int posLength = this.reserveLength(buffer, 49835185);
    BufferCodec.putFloat(loadAverage, buffer);
    this.patchLength(buffer, posLength);
    // The build id follows the same rule as the host name: it is written and counted only when
    // non-null.
    if (buildId != null) {
      otherFieldCount++;
      posLength = this.reserveLength(buffer, 1634032845);
      BufferCodec.putChars(buildId, buffer);
      this.patchLength(buffer, posLength);
    }
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -1443801150);
    BufferCodec.putInt(deviceId, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -1905344507);
    BufferCodec.putInt(errorCount, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -710337417);
    BufferCodec.putLong(lastSeen, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, 1957241260);
    BufferCodec.putInt(warningCount, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -401007680);
    BufferCodec.putFloat(uptime, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, 3446913);
    BufferCodec.putInt(port, buffer);
    this.patchLength(buffer, posLength);
    otherFieldCount++;
    posLength = this.reserveLength(buffer, -1065510214);
    BufferCodec.putBoolean(charging, buffer);
    this.patchLength(buffer, posLength);
    // With both strings present the count reaches 10 by this call, and with neither it reaches 8.
    this.writeCountedExtras(buffer, otherFieldCount, oldPos, fieldCount);
    return fieldCount + 1;
  }

  @Override
  public short getType() {
    return 2903;
  }

  /**
   * Instantiates a new machine login report.
   */
  public MachineLoginReport() {
    // Default constructor
  }
}
