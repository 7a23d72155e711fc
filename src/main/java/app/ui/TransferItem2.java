/*
 * Download list row that follows a Task3 transfer. It registers itself as the task's listener,
 * reads percent and size from the task, and schedules a view update on every state change and
 * progress report.
 */
package app.ui;

import java.io.IOException;

public class TransferItem2 extends DownloadItem
  implements StateChangeListener
{
  public TransferItem2(ItemKey key, ViewHost host, KeyPair keyPair, Task3 task)
  {
    super(key, host, keyPair);
    this.transfer = task;
    this.transfer.addListenerSafely(this);
  }

  @Override
  protected byte getPercent()
  {
    return this.transfer.getPercent();
  }

  @Override
  public void onStateChanged(Task3 task, TaskState3 state, IOException exception)
  {
    scheduleUpdate();
  }

  @Override
  public void onProgress(Task3 task, int current, int total)
  {
    scheduleUpdate();
  }

  public double getProgressFraction()
  {
    return this.transfer.getElapsedTime();
  }

  protected Task3 transfer;

  @Override
  protected long getSize()
  {
    return this.transfer.getKey().getSize();
  }
}
