package app.ui;

import lombok.SneakyThrows;

/**
 * Wraps a codec so that a failure to encode or decode (a broken or foreign record) surfaces as a
 * DbSerializationException, which the caches report to their error handler.
 */
public class CodecAdapter<K> implements Codec<K> {
  private final Codec<K> codec;

  public CodecAdapter(Codec<K> codec) {
    this.codec = codec;
  }

  @Override
  @SneakyThrows
  public byte[] encode(K object) {
    try {
      return codec.encode(object);
    } catch (RuntimeException e) {
      throw new DbSerializationException(e);
    }
  }

  @Override
  @SneakyThrows
  public K decode(byte[] array, int offset) {
    try {
      return codec.decode(array, offset);
    } catch (RuntimeException e) {
      throw new DbSerializationException(e);
    }
  }
}
