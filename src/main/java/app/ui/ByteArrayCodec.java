/*
 * Byte-array codec: encoding returns the same array uncopied, and decoding drops the leading
 * bytes.
 */
package app.ui;

public class ByteArrayCodec implements Codec<byte[]> {
  
  public byte[] skip(byte[] bytes, int length) {
    if(length>0) {
      // Only a positive offset copies the tail. For example, length 5 with offset 2 gives the 3
      // bytes from index 2.
      byte[] key = new byte[bytes.length - length];
      System.arraycopy(bytes, length, key, 0, key.length);
      return key;
    }
    return bytes;
  }
  
  public byte[] asBytes(byte[] bytes) {
    return bytes;
  }

  @Override
  public byte[] encode(byte[] key) {
    return asBytes(key);
  }

  @Override
  public byte[] decode(byte[] array, int offset) {
    return skip(array, offset);
  }
}
