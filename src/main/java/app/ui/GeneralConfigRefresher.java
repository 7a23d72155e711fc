/*
 * Reloads the pane's device configuration. It then uses FacadeApplication.asyncExec to queue
 * either a pane refresh or, when the reload throws UserException, an error display.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

public class GeneralConfigRefresher implements Runnable {
   final GeneralConfigurationPagePane pane;

   public GeneralConfigRefresher(GeneralConfigurationPagePane pane) {
      this.pane = pane;
   }

   public void run() {
      try {
         this.pane.getDeviceConfig().reload();
         FacadeApplication.asyncExec(new RefreshDoneRunnable(this));
      } catch (UserException error) {
         FacadeApplication.asyncExec(new ShowRefreshErrorRunnable(this, error));
      }

   }
}
