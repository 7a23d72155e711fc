/*
 * Raw Codec for strings stored as UTF-8 bytes; encode casts its argument to String, so any other
 * type throws ClassCastException.
 */
package app.ui;

import java.io.UnsupportedEncodingException;

public class StringCodec implements Codec {

  public String decodeString(byte[] bytes, int offset) {
    try {
      // Decodes from offset to the end of the array; every Java platform must support UTF-8, so
      // the Error wrap should not trigger.
      return new String(bytes, offset, bytes.length - offset, "UTF-8");
    } catch(UnsupportedEncodingException e) {
      throw new Error(e);
    }
  }

  public byte[] toBytes(String key) {
    try {
      return key.getBytes("UTF-8");
    } catch(UnsupportedEncodingException e) {
      throw new Error(e);
    }
  }

  @Override
  public byte[] encode(Object key) {
    return toBytes((String) key);
  }

  @Override
  public Object decode(byte[] array, int offset) {
    return decodeString(array, offset);
  }
  
}
