/*
 * Ignores progress reports, and turns a task's move into the FAILED state into an error report on
 * the owning download action, wrapping the IOException first.
 */
package app.ui;

import java.io.IOException;

class FailureListener implements StateChangeListener {
     final DownloadAction2 owner;

     FailureListener(DownloadAction2 owner) {
          this.owner = owner;
     }

     @Override
     public void onProgress(Task3 task, int current, int total) {
     }

     @Override
     public void onStateChanged(Task3 task, TaskState3 state, IOException error) {
          if (state.isTerminal() && state == TaskState3.FAILED) {
               this.owner.reportError(this.owner.wrapError(error));
          }

     }
}
