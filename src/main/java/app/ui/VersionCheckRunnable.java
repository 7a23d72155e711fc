/*
 * Runs the about dialog's version check on a pool thread, then posts the resulting text to
 * versionLink through the widget's async executor.
 */
package app.ui;

class VersionCheckRunnable
  implements Runnable
{
  VersionCheckRunnable(AboutDialog aboutDialog)
  {
    this.dialog = aboutDialog;
  }

  @Override
  public void run()
  {
    String versionText = this.dialog.checkVersion();
    FacadeApplication.asyncExecWidget(this.dialog.versionLink, new VersionTextRunnable(this, versionText));
  }

  final AboutDialog dialog;
}
