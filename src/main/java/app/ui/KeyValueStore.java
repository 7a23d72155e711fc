/*
 * Keyed value store offering single-key put, contains, get and remove, plus forEach over all pairs
 * and flush.
 */
package app.ui;

public interface KeyValueStore<K,V> {
  
  void put(K key, V value) throws DbSerializationException, CacheLockException, BusyException, CacheClosedException;
  
  boolean contains(K key) throws DbSerializationException, CacheLockException, CacheClosedException;
  
  V get(K key) throws DbSerializationException, CacheLockException, CacheClosedException;
  
  /**
   * remove declares only CacheLockException, unlike the other key operations.
   */
  void remove(K key) throws CacheLockException;
    
  /**
   * Each stored pair is handed to the listener's onEntry method.
   */
  void forEach(CacheListener<K, V> op) throws CacheLockException;

  void flush();

}
