/*
 * Runs on the UI thread once the version check ends and writes the finished text into the about
 * dialog's version link.
 */
package app.ui;

class VersionTextRunnable
  implements Runnable
{
  VersionTextRunnable(VersionCheckRunnable versionCheck, String versionText)
  {
    this.parent = versionCheck;
    this.text = versionText;
  }

  @Override
  public void run()
  {
    this.parent.dialog.versionLink.setText(this.text);
  }

  final String text;
  final VersionCheckRunnable parent;
}
