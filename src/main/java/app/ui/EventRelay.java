/*
 * Registers itself as a queue listener when built and turns each callback into a task on the
 * session's timers; seenIds is shared with the DedupTasks it submits, which lock on it and
 * dispatch an event only for an unseen element key.
 */
package app.ui;

import gnu.trove.set.hash.TLongHashSet;

/**
 * Posts events to the session's timer queue.
 */
public class EventRelay implements ResultCallback3 {

  final TLongHashSet seenIds;

  final SessionContext hub;

  public EventRelay(SessionContext hub) {
    this.seenIds = new TLongHashSet();
    this.hub = hub;
    // Register for all events.
    DomainApplication.getQueue().addListener(this);
  }

  public void submitEvent(VersionedFile event) {
    hub.getTimers().submit(new DedupTask(this, event));
  }

  @Override
  public void onSuccess(KeyPair key, OneChunkContent info) {
    hub.getTimers().submit(new ActivationTask(this, key, info));
  }

  @Override
  public void onRejected(KeyPair name, BaseContent reason) {
    hub.getTimers().submit(new RequestTask(this, name, reason));
  }

}
