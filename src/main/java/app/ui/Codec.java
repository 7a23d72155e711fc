/*
 * Two-way conversion between K values and bytes, decoding from an offset.
 */
package app.ui;

public interface Codec<K> {
  
  byte[] encode(K object);
  
  K decode(byte[] array, int offset);

}
