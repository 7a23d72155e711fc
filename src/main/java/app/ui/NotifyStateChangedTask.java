/*
 * Runnable that reports a task's new state, with an optional IOException, to every
 * StateChangeListener in the list it was given.
 */
package app.ui;

import java.io.IOException;

class NotifyStateChangedTask implements Runnable {
  final ObserverList listeners;
  final TaskState3 state;
  final IOException error;
  final String label;
  final Task3 task;

  NotifyStateChangedTask(Task3 task, ObserverList listeners, TaskState3 state,
      IOException error, String label) {
    this.task = task;
    this.listeners = listeners;
    this.state = state;
    this.error = error;
    this.label = label;

  }

  @Override
  public void run() {
    for (StateChangeListener listener : (ObserverList<StateChangeListener>) listeners) {
      listener.onStateChanged(task, state, error);
    }
  }

  /**
   * The label, not the task, names this runnable, prefixed with notifyStateChanged-.
   */
  @Override
  public String toString() {
    return "notifyStateChanged-" + label;
  }
}
