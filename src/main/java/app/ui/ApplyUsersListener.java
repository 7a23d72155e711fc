/*
 * On selection, invites a user through the users pane and then rebuilds the user rows, showing any
 * UserException through the pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ApplyUsersListener extends SelectionAdapter {
  final UsersConfigurationPagePane pane;

  public ApplyUsersListener(UsersConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void widgetSelected(SelectionEvent event) {
    try {
      UsersConfigurationPagePane.accessInviteUser(this.pane);
      // Skipped when the invite throws, so the rows stay as they were.
      UsersConfigurationPagePane.accessRebuildUserRows(this.pane);
    } catch (UserException e) {
      this.pane.showError(e);
    }
  }
}
