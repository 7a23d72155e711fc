/*
 * Brings the dialog's shell to the front when run, unless the shell has already been disposed.
 */
package app.ui;

class ActivateShellRunnable implements Runnable {
  final BaseDialog dialog;

  ActivateShellRunnable(BaseDialog dialog) {
    this.dialog = dialog;
  }

  public void run() {
    if (!dialog.shell.isDisposed()) {
      dialog.shell.setActive();
    }
  }
}
