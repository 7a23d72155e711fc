/*
 * Observer of a Task3's state changes, each with an optional IOException, and of its progress.
 */
package app.ui;

import java.io.IOException;

public interface StateChangeListener {
  public void onStateChanged(Task3 sender, TaskState3 newState, IOException error);

  public void onProgress(Task3 sender, int progressPercent, int progressWhere);
}
