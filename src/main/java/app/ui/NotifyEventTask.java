package app.ui;

/**
 * Passes an event to the handler's removal notification.
 */
class NotifyEventTask implements Runnable {

  final PieceTracker owner;

  final ItemListener2 handler;

  final ProgressTracker event;

  /** Create a task that hands the event to the handler. */
  NotifyEventTask(PieceTracker owner, ItemListener2 handler, ProgressTracker event) {
    this.owner = owner;
    this.handler = handler;
    this.event = event;
  }

  @Override
  public void run() {
    // Same as ExecuteEventTask, but routes the event to onRemoved instead of onChanged.
    handler.onRemoved(event);
  }
}
