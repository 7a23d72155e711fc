package app.ui;

public interface EntryCursor<K,V> {
  
  boolean next();
    
  K getKey();
  
  V getValue();

}
