/*
 * Finishes a group dialog after its save runnable. If the shell still exists, it marks the
 * response's task done, re-enables the OK button, then closes the shell.
 */
package app.ui;

import com.lanladex.presentation.dialog.group.ManageGroupSaveRunnable;

public class GroupDialogCloseTask implements Runnable {

  final ManageGroupSaveRunnable outer;

  public GroupDialogCloseTask(ManageGroupSaveRunnable outer) {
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
