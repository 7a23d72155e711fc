package app.ui;

public interface CacheListener<K,V>  {
  
  /**
   * onEntry may throw DuplicateException, which stops the iteration.
   */
  void onEntry(K key, V value) throws DuplicateException;

}
