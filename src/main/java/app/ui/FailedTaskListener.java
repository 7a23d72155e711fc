/*
 * Watches folder removals and passes a task's error to the ErrorListener2 only when the task's
 * status is complete, its state is FAILED and the task is stopped. The three put and notify events
 * are ignored.
 */
package app.ui;

final class FailedTaskListener implements FolderListener2
{
  private final ErrorListener2 handler;

  public FailedTaskListener(ErrorListener2 handler)
  {
    this.handler = handler;
  }

  public void onFolderRemoved(KeyPair folder, Task3 task)
  {
    final StatusSource status = task.getStatus();
    if (status.isComplete() && status.getState() == TaskState3.FAILED && task.isStopped())
      handler.onError(folder, task.getKey(), task.getStatus().getError());
  }

  public void onFolderPut(KeyPair folder, TransferSet set, Task3 task)
  {

  }

  public void onNotifyRemoved(KeyPair folder, TransferSet set, Task3 task)
  {

  }

  public void onInternalPut(KeyPair folder, TransferSet set, Task3 task)
  {

  }
}
