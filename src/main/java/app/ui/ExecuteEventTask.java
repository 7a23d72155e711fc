package app.ui;

/**
 * Passes an event to the handler's change notification.
 */
class ExecuteEventTask implements Runnable {

  final ItemListener2 handler;

  final ProgressTracker event;

  final PieceTracker owner;

  /** Create a task that hands the event to the handler. */
  ExecuteEventTask(PieceTracker owner, ItemListener2 handler, ProgressTracker event) {
    this.owner = owner;
    this.handler = handler;
    this.event = event;
  }

  @Override
  public void run() {
    // Runs on whatever executor it is submitted to; only the handler and event are used here.
    handler.onChanged(event);
  }
}
