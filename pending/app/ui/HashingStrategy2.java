package app.ui;

public interface HashingStrategy2 {
  BlockHashCollector createAccumulator();
  /**
   * Hashes a sequence of cache entries into one value.
   */
  VersionedKey computeHash(CacheEntry[] cs);
}
