package app.ui;

public interface HashingStrategy2 {
  BlockHashCollector createAccumulator();
  /**
   * Hashes a sequence of blocks into one value.
   */
  VersionedKey computeHash(Block[] cs);
}
