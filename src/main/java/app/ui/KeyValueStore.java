package app.ui;

public interface KeyValueStore<K,V> {
  
  void put(K key, V value);
  
  boolean contains(K key);
  
  V get(K key);
  
  void remove(K key);
    
  /**
   * Each stored pair is handed to the listener's visit method.
   */
  void forEach(CacheListener<K, V> op);

  void flush();

}
