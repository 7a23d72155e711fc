/*
 * Opens one PersistentCache of serialized keys and values in a directory and hands out typed maps
 * that all write into it, so closing, compaction and the size limit act on that single store.
 */
package app.ui;

import java.io.File;

/**
 * Opens a shared store and creates typed caches on it.
 */
public class CacheWrapper {
  
  private PersistentCache<SerializedKey, SerializedValue> store;

  public CacheWrapper(DbErrorHandler errorHandler, File parentDir, String dirName, boolean opc4) 
      throws InterruptedException, CacheLockException {
    this.store = new PersistentCache<SerializedKey, SerializedValue>(errorHandler, 
                                                parentDir, dirName, 
                                                new SerializedKeyCodec(),
                                                new SerializedValueCodec());
  }
  
  /**
   * Each map gets its own id byte and codecs, but closing this wrapper closes the store that every
   * map writes to.
   */
  public <K,V> KeyValueStore<K,V> newMap(byte id, Codec<K> keyCodec, Codec<V> valueCodec) {
    return new TypedCache<K, V>(id, keyCodec, valueCodec, store);
  }

  public void close() {
    store.close();
  }

  public void compactBelow(double fillThreshold) throws CacheLockException, InterruptedException, CacheClosedException, BusyException {
    // No filter is passed, so the compactor rejects no keys.
    store.compactWith(fillThreshold, null);
  }

  public void setMaxFileSize(int maxFileSize) {
    store.setMaxFileSize(maxFileSize);
  }
}
