/*
 * Calls onDispose on the progress dialog's task whenever the task link in that dialog is selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TaskLinkListener extends SelectionAdapter {
   final TaskProgressDialog dialog;

   TaskLinkListener(TaskProgressDialog dialog) {
      this.dialog = dialog;
   }

   public void widgetSelected(SelectionEvent event) {
      this.dialog.task.onDispose();
   }
}
