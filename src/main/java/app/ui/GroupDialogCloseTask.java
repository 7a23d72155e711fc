package app.ui;

import com.lanladex.presentation.dialog.group.ManageGroupDialog$2;

/**
 * Completes the job monitor and closes the group dialog, if its shell is still alive.
 */
public class GroupDialogCloseTask implements Runnable {

  final ManageGroupDialog$2 outer;

  public GroupDialogCloseTask(ManageGroupDialog$2 outer) {
      this.outer = outer;
  }

  /**
   * @see Runnable#run()
   */
  public void run() {
      if (!outer.dialog.getShell().isDisposed()) {
    	  outer.response.getTask().done();
          outer.dialog.getFooterPane().getOkButton().setEnabled(true);
          outer.dialog.getShell().close();
      }
  }
}
