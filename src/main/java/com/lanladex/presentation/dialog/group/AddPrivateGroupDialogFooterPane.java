/*
 * Footer for the private-group dialog. Cancel closes the dialog through its static closeDialog
 * before the base cancel runs. Finish is left entirely to the dialog's onFinish, and commands sent
 * to onMessage are dropped.
 */
package com.lanladex.presentation.dialog.group;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.AddPrivateGroupDialog;
import app.ui.UserException;
import app.ui.Footer;

import org.eclipse.swt.widgets.Composite;

public class AddPrivateGroupDialogFooterPane extends AgainFooterPane {
  final AddPrivateGroupDialog dialog;

  public AddPrivateGroupDialogFooterPane(AddPrivateGroupDialog dialog, Composite parent, Footer footer) {
    super(parent, footer);
    this.dialog = dialog;
  }

  @Override
  public void cancelPressed() throws UserException {
    AddPrivateGroupDialog.closeDialog(this.dialog);
    super.cancelPressed();
  }

  @Override
  public void finish() {
    this.dialog.onFinish();
  }

  @Override
  public void onMessage(String command) {}
}
