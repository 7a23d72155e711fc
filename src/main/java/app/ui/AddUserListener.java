/*
 * On button selection, edits the given user entry through the users pane and then rebuilds the
 * pane's user rows, showing any UserException through the pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class AddUserListener extends SelectionAdapter {
  final UserEntry user;
  final UsersConfigurationPagePane pane;

  public AddUserListener(UsersConfigurationPagePane pane, UserEntry user) {
    this.pane = pane;
    this.user = user;
  }

  public void widgetSelected(SelectionEvent event) {
    try {
      UsersConfigurationPagePane.accessEditUser(pane, user);
      // Reached only if the edit did not throw, so the rows are rebuilt only after a successful
      // edit.
      UsersConfigurationPagePane.accessRebuildUserRows(pane);
    } catch (UserException e) {
      this.pane.showError(e);
    }
  }
}
