/*
 * Text input dialog for a password. The shell cannot be resized, the input echoes asterisks, and
 * the field fills the full width with a 10-pixel gap below the content before it.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

class PasswordDialog extends TextInputDialog {
  final PasswordPromptRunnable runner;

  PasswordDialog(PasswordPromptRunnable runner, Shell parentShell, DeviceField model) {
    super(parentShell, model);
    this.runner = runner;
  }

  protected Shell createShell(Shell parentShell, DeviceField model, int modalStyle) {
    modalStyle = modalStyle & ~SWT.RESIZE;
    Shell shell = super.createShell(parentShell, model, modalStyle);
    shell.setMinimumSize(100, 150);
    return shell;
  }

  protected void fillContent(Composite contentPane, DeviceField model) {
    super.fillContent(contentPane, model);
    // The text widget is created by the base fillContent, so it exists only after the super call.
    this.text.setEchoChar('*');
    GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gridData.verticalIndent = 10;
    this.text.setLayoutData(gridData);
  }
}
