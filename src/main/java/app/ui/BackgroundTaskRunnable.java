package app.ui;

class BackgroundTaskRunnable
  implements Runnable
{
  BackgroundTaskRunnable(AddCompanyMemberPane pane, InfoDialog infoDialog)
  {
    this.dialog = pane;
    this.operation = infoDialog;
  }

  @Override
  public void run()
  {
    // Stays null on success and on interrupt, so the completion step treats an interrupted
    // submit() as success.
    UserException error = null;
    try
    {
      this.dialog.getModel().submit();
    }
    catch (UserException e)
    {
      error = e;
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag for the pool thread rather than swallowing it.
      Thread.currentThread().interrupt();
    }
    finally
    {
      // Results are handed to the UI thread only while the shell is alive; a closed dialog gets
      // nothing.
      if (!this.dialog.getShell().isDisposed())
        this.dialog.getDisplay().asyncExec(new TaskCompletionRunnable(this, error));
    }
  }

  final InfoDialog operation;
  final AddCompanyMemberPane dialog;
}
