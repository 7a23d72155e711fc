package app.ui;

/** Dispatches an event unless one with the same key is already pending. */
class DedupTask implements Runnable {

  final VersionedFile event;

  final EventRelay owner;

  DedupTask(EventRelay owner, VersionedFile event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public void run() {
    // The set is shared with the later removal, so access is synchronized on it; the lock is held
    // during dispatch.
    synchronized (owner.seenIds) {
      // add returns false for a key already present, so only the first event per key is
      // dispatched.
      if (owner.seenIds.add(event.getElementKey().toLong())) {
        new DedupRunTask(this, event).dispatch();
      }
    }
  }
}
