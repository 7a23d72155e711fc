/*
 * Resets an edited password. The field shows the model's display password fetched with false,
 * whereas the edit listener passes true, and the button is disabled.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class ResetValueListener extends SelectionAdapter {
  final Text textField;
  final Button button;
  final EditSimpleUserPane owner;

  ResetValueListener(EditSimpleUserPane row, Text textField, Button button) {
    this.owner = row;
    this.textField = textField;
    this.button = button;
  }

  public void widgetSelected(SelectionEvent e) {
    textField.setText(this.owner.getModel().getDisplayPassword(false));
    button.setEnabled(false);
  }
}
