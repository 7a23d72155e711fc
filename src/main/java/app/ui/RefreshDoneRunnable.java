/*
 * Runs after a successful reload and refreshes the configuration pane held by the refresher that
 * queued it.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

class RefreshDoneRunnable implements Runnable {
   final GeneralConfigRefresher owner;

   RefreshDoneRunnable(GeneralConfigRefresher owner) {
      this.owner = owner;
   }

   public void run() {
      GeneralConfigurationPagePane.refreshPane(this.owner.pane);
   }
}
