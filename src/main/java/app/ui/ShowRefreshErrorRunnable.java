/*
 * Shows the UserException from a failed reload on the configuration pane of the refresher that
 * queued it.
 */
package app.ui;

class ShowRefreshErrorRunnable implements Runnable {
   final UserException error;
   final GeneralConfigRefresher owner;

   ShowRefreshErrorRunnable(GeneralConfigRefresher owner, UserException error) {
      this.owner = owner;
      this.error = error;
   }

   public void run() {
      this.owner.pane.showError(this.error);
   }
}
