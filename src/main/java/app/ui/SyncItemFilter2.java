/*
 * Membership check for an element key, plus callback registration for later changes.
 */
package app.ui;

public interface SyncItemFilter2 {
  
  boolean matchesElement(KeyPair id) throws ContentException;

  boolean register(ItemCallback3 callback, KeyPair zhis);

}
