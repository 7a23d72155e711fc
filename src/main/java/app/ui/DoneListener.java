/*
 * A ByteSink callback type with a single onDone notification.
 */
package app.ui;

public interface DoneListener extends ByteSink {
  public void onDone();
}
