/*
 * Shows a password dialog for the field over the pane's shell and blocks until the dialog closes.
 * Because it creates widgets, it must run on the SWT UI thread.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

public class PasswordPromptRunnable implements Runnable {
  final DeviceField field;
  final GeneralConfigurationPagePane pane;

  public PasswordPromptRunnable(GeneralConfigurationPagePane pane, DeviceField field) {
    this.pane = pane;
    this.field = field;
  }

  public void run() {
    TextInputDialog dialog = new PasswordDialog(this, pane.getShell(), field);
    dialog.open();
    dialog.waitForClose();
  }
}
