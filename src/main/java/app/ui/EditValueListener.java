/*
 * Opens a password-change dialog for the user's permissions, then shows the model's display
 * password and enables the button only if the model reports an edited value.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class EditValueListener extends SelectionAdapter {
  final Text textField;
  final Button button;
  final EditSimpleUserPane owner;

  EditValueListener(EditSimpleUserPane row, Text textField, Button button) {
    this.owner = row;
    this.textField = textField;
    this.button = button;
  }

  public void widgetSelected(SelectionEvent e) {
    ChangePasswordDialog2 dialog = new ChangePasswordDialog2(owner.getShell(), owner
          .getModel().getPermissions());
    dialog.open();
    // Blocks until the dialog closes, so the field and the button are updated from the model only
    // after the change is done.
    dialog.waitForClose();
    textField.setText(owner.getModel()
          .getDisplayPassword(true));
    button.setEnabled(owner.getModel()
          .hasEditedValue());
  }
}
