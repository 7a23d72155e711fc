/*
 * Shows a UserException in an ErrorDialog2 over the pane's shell, application-modal when
 * Preferences reports a Mac platform and primary-modal otherwise, always with border and title,
 * then calls waitForClose so run returns only after that call ends.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.DeviceConfigurationPagePane;

import org.eclipse.swt.SWT;

public class ErrorDialogRunnable implements Runnable {

  final UserException exception;
  final DeviceConfigurationPagePane pane;

  public ErrorDialogRunnable ( DeviceConfigurationPagePane debugModePane, UserException exception) {
    this.pane = debugModePane;
    this.exception = exception;
  }
  @Override
  public void run () {
    int modality = 0;
    if (FacadeApplication.getService(Preferences.class).isMacPlatform())
      modality = SWT.APPLICATION_MODAL;
    else modality = SWT.PRIMARY_MODAL;
    ErrorDialog2 dialog = new ErrorDialog2 (pane.getShell(), exception, modality | SWT.BORDER | SWT.TITLE);
    dialog.open ();
    dialog.waitForClose ();
  }
}
