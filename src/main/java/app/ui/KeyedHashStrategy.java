/*
 * Hashes a block sequence by feeding each block's digest, in order, into a digester built with
 * this strategy's key. The result is truncated to 32 bytes. Accumulators are plain
 * BlockHashCollector instances.
 */
package app.ui;

public class KeyedHashStrategy implements HashingStrategy2 {
  protected byte[] k;

  public KeyedHashStrategy() {
    this(new byte[0]);
  }

  public KeyedHashStrategy(byte[] k) {
    this.k = k;
  }

  @Override
  public VersionedKey computeHash(Block[] cs) {
    MessageDigester d = new MessageDigester(k);
    try {
      for (Block c : cs) {
        d.update(c.computeHash().getDigest());
      }
      return VersionedKey.fromBytes(d.digestTruncated(32));
    } finally {
      // The digester is disposed even when a block's hash throws.
      d.dispose();
    }
  }

  @Override
  public BlockHashCollector createAccumulator() {
    return new BlockHashCollector();
  }
}
