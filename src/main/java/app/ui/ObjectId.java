/*
 * A fixed 23-byte identifier with value equality, a hex text form and raw 23-byte serialization.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ObjectId {
  public static final ObjectId EMPTY = new ObjectId(new byte[23]);

  private byte[] data;

  public ObjectId(byte[] b) {
    // Shorter input is copied and zero-padded at the end, so 5 bytes become those 5 followed by 18
    // zeros. A 23-byte array is kept as the same array.
    if (b.length < 23) {
      this.data = new byte[23];
      System.arraycopy(b, 0, this.data, 0, b.length);
    } else {
      assert b.length == 23;
      this.data = b;
    }
  }

  public ObjectId(ByteBuffer src) {
    data = new byte[23];
    // Reads exactly 23 bytes. If fewer remain, get throws BufferUnderflowException.
    src.get(data);
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public int hashCode() {
    return ArrayUtil.hashCode(data);
  }

  @Override
  public boolean equals(Object obj) {
    // The cast accepts only ObjectId arguments.
    return CommonUtil.equals(((ObjectId) obj).data, data);
  }

  @Override
  public String toString() {
    return BufferCodec.toHexString(data);
  }

  public static ObjectId fromBytes(ByteBuffer src) {
    return new ObjectId(src);
  }

  public void toBytes(ByteBuffer buf) {
    buf.put(data);
  }
}
