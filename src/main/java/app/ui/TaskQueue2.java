package app.ui;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe hand-over queue of fetches and runnables.
 */
class TaskQueue2 {
  private final Queue<ElementFetch> fetchQueue = new ConcurrentLinkedQueue<ElementFetch>();
  private final Queue<Runnable> runnableQueue = new ConcurrentLinkedQueue<Runnable>();

  public void offerTask(ElementFetch batch) {
    fetchQueue.offer(batch);
  }

  public void offerRunnable(Runnable r) {
    runnableQueue.offer(r);
  }

  /**
   * Removes and runs the next fetch, or else the next runnable.
   * 
   * @param oi
   *          will be forwarded to the fetch
   * @return whether anything was run
   */
  protected boolean runNext(MetaManager oi) {
    ElementFetch task = fetchQueue.poll();

    if (task != null) {
      // Runs on the caller's thread. Exceptions from the task reach the caller.
      task.process(oi);
      return true;
    }
    else {
      Runnable r = runnableQueue.poll();
      
      if (r != null) {
        r.run();
        return true;
      }
      else
        return false;
    }
  }
}
