/*
 * Callback taking a Location; SyncFilterListener passes its filter's location here.
 */
package app.ui;

public interface ItemCallback3 {
  
  void accept(Location item);

}
