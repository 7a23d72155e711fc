/*
 * A ByteSink callback that receives an Account through setPreferences.
 */
package app.ui;

public interface ProgressCallbackListener extends ByteSink {
  public void setPreferences(Account account);
}
