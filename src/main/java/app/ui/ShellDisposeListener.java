/*
 * When the error dialog's shell is disposed, queues the progress dialog's run on the progress
 * dialog's own shell so the pending close can be handled.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShellDisposeListener implements DisposeListener {
   final TaskProgressDialog dialog;

   ShellDisposeListener(TaskProgressDialog dialog) {
      this.dialog = dialog;
   }

   public void widgetDisposed(DisposeEvent event) {
      FacadeApplication.asyncExecWidget(this.dialog.shell, this.dialog);
   }
}
