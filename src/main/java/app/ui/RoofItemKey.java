/*
 * Immutable key for an item on a device, made of a device id, a parent id, an item id and a type
 * byte. The two factories fix the type for a device or for a device folder. copyWithItem keeps the
 * device and parent and sets the item and type. Keys encode to bytes as flags, version, device id,
 * both strings and type; equality and hash use all four fields.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class RoofItemKey implements TypedElement {

  /**
   * Creates a key for the given device itself.
   */
  public static RoofItemKey forDevice(DeviceId deviceId) {
    return new RoofItemKey(deviceId, null, null, (byte)20);
  }

  /**
   * Creates a key for the given parent on the given device.
   */
  public static RoofItemKey forDeviceItem(DeviceId deviceId, String folder) {
    return new RoofItemKey(deviceId, folder, null, (byte)44);
  }

  /**
   * Creates a key for the given item below the parent of the given key.
   */
  public static RoofItemKey copyWithItem(RoofItemKey key, String id, byte type) {
    return new RoofItemKey(key.getDeviceId(), key.getParentId(), id, type);
  }

  private final DeviceId deviceId;
  private final String parentId;
  private final String itemId;
  private final byte type;

  private RoofItemKey(DeviceId deviceId, String parentId, String itemId, byte type) {
    this.deviceId = deviceId;
    this.parentId = parentId;
    this.itemId = itemId;
    this.type = type;
  }

  /**
   * Reads from the version byte on, so a buffer holding toBytes output must first be moved past
   * its leading flags byte. The version check runs only when assertions are enabled.
   */
  public RoofItemKey(ByteBuffer in) {
    byte version = in.get();
    assert version == 3 : "Unknown version: " + version;
    this.deviceId = DeviceId.readFromBuffer(in);
    this.parentId = BufferCodec.readChars(in);
    this.itemId = BufferCodec.readChars(in);
    this.type = in.get();
  };

  @Override
  public byte getElementType() {
    return type;
  }

  public DeviceId getDeviceId() {
    return deviceId;
  }

  public String getParentId() {
    return parentId;
  }

  public String getItemId() {
    return itemId;
  }

  public byte[] toBytes() {
    // Capacity is a fixed part plus each string's encoded size from BufferCodec.
    ByteBuffer out = ByteBuffer.allocate(3 + 16 + 8 + BufferCodec.stringByteSize(itemId) + BufferCodec.stringByteSize(parentId) + 1);
    out.put(getFlags());
    out.put((byte)3); // version

    // This field order must match the reading constructor: device id, parent id, item id, type.
    deviceId.toBytes(out);
    BufferCodec.putChars(parentId, out);
    BufferCodec.putChars(itemId, out);
    out.put(type);
    return out.array();
  }

  @Override
  public byte getFlags() {
    return 2;
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal keys hash equally; null fields count as 0.
    int result = type;
    result = 31 * result + (deviceId == null ? 0 : deviceId.hashCode());
    result = 31 * result + (parentId == null ? 0 : parentId.hashCode());
    result = 31 * result + (itemId == null ? 0 : itemId.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof RoofItemKey)) {
      return false;
    }

    RoofItemKey other = (RoofItemKey)obj;
    return type == other.type
      && CommonUtil.equals(deviceId, other.deviceId)
      && CommonUtil.equals(parentId, other.parentId)
      && CommonUtil.equals(itemId, other.itemId);
  }

  @Override
  public String toString() {
    // The parent id doesn't appear in this text.
    return "RoofItemKey[id=" + deviceId.toHexString() + '@' + itemId + '@' + type + ']';
  }
}
