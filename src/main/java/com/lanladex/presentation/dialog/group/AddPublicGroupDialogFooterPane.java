/*
 * Footer for the public-group dialog. Cancel calls the dialog's static submitDialog and then the
 * base cancel. Finish only runs the dialog's onFinish, and onMessage does nothing with its
 * command.
 */
package com.lanladex.presentation.dialog.group;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.AddPublicGroupDialog;
import app.ui.UserException;
import app.ui.Footer;

import org.eclipse.swt.widgets.Composite;

public class AddPublicGroupDialogFooterPane extends AgainFooterPane {
  final AddPublicGroupDialog dialog;

  public AddPublicGroupDialogFooterPane(AddPublicGroupDialog dialog, Composite parent, Footer footer) {
    super(parent, footer);
    this.dialog = dialog;
  }

  @Override
  public void cancelPressed() throws UserException {
    AddPublicGroupDialog.submitDialog(this.dialog);
    super.cancelPressed();
  }

  @Override
  public void finish() {
    this.dialog.onFinish();
  }

  @Override
  public void onMessage(String command) {}
}
