package app.ui;

public interface CacheListener<K,V>  {
  
  /**
   * visit may throw DuplicateException, while forEach in KeyValueStore declares no exception of
   * its own.
   */
  void visit(K key, V value) throws DuplicateException;

}
