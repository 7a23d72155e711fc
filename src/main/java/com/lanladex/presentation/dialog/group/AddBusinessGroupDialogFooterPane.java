/*
 * Footer for the business-group creation dialog. Cancel first calls the dialog's static submit,
 * then the base cancel. Finish hands over to the dialog's onFinish alone, without the base finish.
 * Footer messages are ignored.
 */
package com.lanladex.presentation.dialog.group;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.CreateBusinessGroupDialog;
import app.ui.TaskAbortException;
import app.ui.UserException;
import app.ui.Footer;

import org.eclipse.swt.widgets.Composite;

public class AddBusinessGroupDialogFooterPane extends AgainFooterPane {
  final CreateBusinessGroupDialog dialog;

  public AddBusinessGroupDialogFooterPane(CreateBusinessGroupDialog dialog, Composite parent, Footer footer) {
    super(parent, footer);
    this.dialog = dialog;
  }

  @Override
  public void cancelPressed() throws UserException {
    CreateBusinessGroupDialog.submit(this.dialog);
    super.cancelPressed();
  }

  @Override
  public void finish() throws InterruptedException, TaskAbortException, UserException {
    this.dialog.onFinish();
  }

  @Override
  public void onMessage(String command) {}
}
