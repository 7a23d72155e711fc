/*
 * Cursor over key-value pairs; reading the key or value may throw DbSerializationException.
 */
package app.ui;

public interface EntryCursor<K,V> {
  
  boolean next();
    
  K getKey() throws DbSerializationException;
  
  V getValue() throws DbSerializationException;

}
