/*
 * Rebuilds the user rows of the given users pane each time it runs.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

public class ReloadRunnable implements Runnable {
  final UsersConfigurationPagePane pane;

  public ReloadRunnable(UsersConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void run() {
    UsersConfigurationPagePane.accessRebuildUserRows(pane);
  }
}
