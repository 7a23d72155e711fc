/*
 * Callback that FriendSearchTask runs when a search ends, whether it found results or failed.
 */
package app.ui;

public interface FriendSearchListener {
  public void onSearchFinished();
}
