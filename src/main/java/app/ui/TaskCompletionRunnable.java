/*
 * Finishes a member submission on the UI thread after BackgroundTaskRunnable ends. It closes the
 * progress InfoDialog, then shows the error, asks the email reuse question, or closes the pane's
 * shell.
 */
package app.ui;

class TaskCompletionRunnable
  implements Runnable
{
  TaskCompletionRunnable(BackgroundTaskRunnable task, UserException exception)
  {
    this.parent = task;
    this.error = exception;
  }

  @Override
  public void run()
  {
    // The shell may close between posting and running, and in that case nothing is touched.
    if (!this.parent.dialog.getShell().isDisposed())
    {
      this.parent.operation.close();
      // On success, only a valid model that is not yet created leads to the user's choice; every
      // other success just closes the shell.
      if (this.error == null)
        if ((!this.parent.dialog.getModel().isCreated()) && (this.parent.dialog.getModel().isValid()))
        {
          this.parent.dialog.getFooterPane().getOkButton().setEnabled(true);
          // Result 0 takes the existing account and closes; 1 creates a new account anyway and submits again, keeping
          // the shell open; any other value just closes.
          switch (this.parent.dialog.confirmEmailReuse())
          {
          default:
            break;
          case 0:
            this.parent.dialog.getModel().setMatchesFound();
            break;
          case 1:
            this.parent.dialog.getModel().setExistingSelected();
            this.parent.dialog.submitCreation();
            return;
          }
          this.parent.dialog.getShell().close();
        }
        else
        {
          this.parent.dialog.getShell().close();
        }
      else
      {
        // On failure the OK button is enabled again, so the user can correct the input and submit
        // again.
        this.parent.dialog.getFooterPane().getOkButton().setEnabled(true);
        this.parent.dialog.showError(this.error);
      }
    }
  }

  final UserException error;
  final BackgroundTaskRunnable parent;
}
