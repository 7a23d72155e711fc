/*
 * Re-runs the dialog's validate on each text change in the email field it is attached to.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmailModifyListener3 implements ModifyListener {

  final UserEditDialog dialog;

  EmailModifyListener3 ( UserEditDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void modifyText ( ModifyEvent e) {
    dialog.validate ();
  }

}
