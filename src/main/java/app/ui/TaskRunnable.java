/*
 * Runs the dialog model's action with the given progress reporter and cancel check, then queues
 * either a stop runnable or a failure notice through the application's asyncExec. An abort queues
 * nothing.
 */
package app.ui;

import java.util.concurrent.ExecutionException;

class TaskRunnable implements Runnable {
  final ProgressReporter progress;
  final InstallStep cancelCheck;
  final BaseDialog dialog;

  TaskRunnable(BaseDialog dialog, ProgressReporter progress,
      InstallStep cancelCheck) {
    this.dialog = dialog;
    this.progress = progress;
    this.cancelCheck = cancelCheck;
  }

  public void run() {
    try {
      this.dialog.getModel().performAction(progress, cancelCheck);
      // Queued only after performAction returns normally.
      FacadeApplication.asyncExec(new StopRunnable(this));
    } catch (TaskAbortException e) {
      // cancelled; nothing to report
    } catch (ExecutionException e) {
      FacadeApplication.asyncExec(new SaveFailedNotifier(this, e));
    }
  }
}
