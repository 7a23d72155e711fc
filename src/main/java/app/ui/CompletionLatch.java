/*
 * Blocks a thread until a listener callback reports a result or the end of the work. onResult and
 * onFinished both set the flag under the monitor and wake all waiters, while progress events are
 * ignored.
 */
package app.ui;

/**
 * A latch to await task completion.
 */
public class CompletionLatch implements ProgressListener {

  @Override
  public void onResult(TreeNode gc, boolean success) {
    signal();
  }

  /**
   * A timeout of zero waits without limit. Otherwise the measured time is subtracted after each
   * wake, so a spurious wakeup does not extend the wait: with 500 ms and a wake after 200, it
   * waits again with 300 plus 10.
   */
  public void awaitDone(int milis) throws ShareException {
    final int timeout = milis;
    try {
      synchronized (this) {
        if (milis == 0) {
          while (!finished)
            wait();
        } else {
          long prev = Clock.milliTime();
          while (milis > 0 && !finished) {
            wait(milis +10);
            long cur = Clock.milliTime();
            milis -= (cur- prev);
            prev = cur;
          }
        }
      }
      if (!finished)
        throw new ShareException("Waited for more than " + timeout + "ms");
    } catch (InterruptedException ie) {
      // The InterruptedException is rethrown unchanged without being declared.
      throw sneakyThrow(ie);
    }
  }

  @Override
  public void onFinished(TreeNode gc) {
    signal();
  }

  private synchronized final void signal() {
    finished = true;
    notifyAll();
  }

  @Override
  public void onProgress(TreeNode gc, boolean success) {
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private volatile boolean finished = false;
}
