package com.lanladex.presentation.dialog.group;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.UserException;
import app.ui.Footer;
import app.ui.ManageGroupDialog;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the manage group dialog.
 */
public class ManageGroupDialogFooterPane extends AgainFooterPane {
  final ManageGroupDialog dialog;

  public ManageGroupDialogFooterPane(ManageGroupDialog dialog, Composite parent, Footer footer) {
    super(parent, footer);
    this.dialog = dialog;
  }

  @Override
  public void cancelPressed() throws UserException {
    // The close hook runs before the base cancel handling.
    ManageGroupDialog.closeDialog(this.dialog);
    super.cancelPressed();
  }

  @Override
  public void finish() {
    this.dialog.onFinish();
  }

  @Override
  public void onMessage(String command) {}
}
