/*
 * Refreshes the general configuration pane each time it runs, through the pane's static refresh
 * helper.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

public class UpdateRunnable implements Runnable {
  final GeneralConfigurationPagePane pane;

  public UpdateRunnable(GeneralConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void run() {
    GeneralConfigurationPagePane.refreshPane(pane);
  }
}
