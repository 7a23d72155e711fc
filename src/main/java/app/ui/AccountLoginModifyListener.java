/*
 * Each text change in the field it is attached to calls the dialog's validate, so the field check
 * and the OK button state follow every keystroke.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AccountLoginModifyListener implements ModifyListener {

  final UserEditDialog dialog;

  AccountLoginModifyListener ( UserEditDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void modifyText ( ModifyEvent e) {
    dialog.validate ();
  }

}
