package app.ui;

/**
 * Runnable that reports a job's progress to every listener in the list, passing the change since
 * the last report and the new percent; for 40 then 55 a listener gets 15 and 55.
 */
class NotifyProgressTask implements Runnable {
  final ObserverList listeners;

  final int percent;

  final int previousPercent;

  final Task3 owner;

  NotifyProgressTask(Task3 owner, ObserverList listeners, int percent, int previousPercent) {
    this.owner = owner;
    this.listeners = listeners;
    this.percent = percent;
    this.previousPercent = previousPercent;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void run() {
    for (Object item : listeners) {
      StateChangeListener listener = (StateChangeListener) item;
      listener.onProgress(owner, percent - previousPercent, percent);
    }
  }
}
