package com.lanladex.presentation.dialog.group;

import app.ui.UserException;
import app.ui.GroupDialogCloseTask;
import app.ui.ListPart;
import app.ui.ManageGroupDialog;
import app.ui.ManageGroupRunnable;

/**
 * Runs the response's task, then hands the outcome back to the dialog: close on success, error
 * handling on UserException.
 */
public class ManageGroupSaveRunnable implements Runnable {
  public final ListPart response;
  public final ManageGroupDialog dialog;

  public ManageGroupSaveRunnable(ManageGroupDialog dialog, ListPart response) {
    this.dialog = dialog;
    this.response = response;
  }

  @Override
  public void run() {
    try {
      this.dialog.getModel().saveMembers(this.response.getTask());
      // Nothing is posted once the shell is disposed. The follow-up goes through asyncExec, so it
      // runs on the display thread.
      if(!this.dialog.getShell().isDisposed()) {
        this.dialog.getDisplay().asyncExec(new GroupDialogCloseTask(this));
      }
    } catch (UserException e) {
      if(!this.dialog.getShell().isDisposed()) {
        this.dialog.getDisplay().asyncExec(new ManageGroupRunnable(this, e));
      }
    }

  }
}
