/*
 * Shows a save-failed error on the owner's dialog, wrapping the cause of the ExecutionException
 * rather than the wrapper itself.
 */
package app.ui;

import java.util.concurrent.ExecutionException;

class SaveFailedNotifier implements Runnable {
   final ExecutionException error;
   final TaskRunnable owner;

   SaveFailedNotifier(TaskRunnable owner, ExecutionException error) {
      this.owner = owner;
      this.error = error;
   }

   public void run() {
      this.owner.dialog.showError(new UserException(Messages.getString("DialogWindow.SaveFailed"), this.error.getCause()));
   }
}
