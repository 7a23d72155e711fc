/*
 * Asks the user to confirm removing the named user and, only on confirmation, removes the entry
 * and rebuilds the rows. The name is used only in the question; the entry is what gets removed. A
 * UserException from the removal is shown through the pane, and the rows are then not rebuilt.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class RemoveUserListener extends SelectionAdapter {
  final String userName;
  final UserEntry user;
  final UsersConfigurationPagePane pane;

  public RemoveUserListener(UsersConfigurationPagePane pane, String userName,
        UserEntry user) {
    this.pane = pane;
    this.userName = userName;
    this.user = user;
  }

  public void widgetSelected(SelectionEvent event) {
    String title = Messages.getString("UsersConfigurationPagePane.removeConfirmation.title");
    String message = Messages.getString(
          "UsersConfigurationPagePane.removeConfirmation.question",
          this.userName);
    if (FacadeApplication.getRootApp().confirm(this.pane.getShell(), title,
          message)) {
      try {
        UsersConfigurationPagePane.accessRemoveUser(this.pane, this.user);
        UsersConfigurationPagePane.accessRebuildUserRows(this.pane);
      } catch (UserException e) {
        this.pane.showError(e);
      }
    }
  }
}
