/*
 * A Decider whose work on a path is bracketed by acquire and release.
 */
package app.ui;

public interface ScopedDecider extends Decider {
  public void acquire(Path path) throws InterruptedException;

  public void release(Path path);
}
