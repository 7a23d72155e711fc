/*
 * Forwards a button selection to the progress dialog's onCancel, which marks the task finished and
 * schedules the window to close.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {
   final TaskProgressDialog dialog;

   CancelListener(TaskProgressDialog dialog) {
      this.dialog = dialog;
   }

   public void widgetSelected(SelectionEvent event) {
      this.dialog.onCancel();
   }
}
