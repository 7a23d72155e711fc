package app.ui;

/** Forgets a dispatched event's key, so a later event with the same key is dispatched again. */
class CacheRemovalTask implements Runnable {

  final DedupRunTask runTask;

  CacheRemovalTask(DedupRunTask runTask) {
    this.runTask = runTask;
  }

  @Override
  public void run() {
    DedupTask dedup = runTask.dedupTask;
    synchronized (dedup.owner.seenIds) {
      dedup.owner.seenIds.remove(dedup.event.getElementKey().toLong());
    }
  }
}
