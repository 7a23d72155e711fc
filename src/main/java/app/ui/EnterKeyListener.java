/*
 * Lets the Enter key in the users pane invite a user and rebuild the rows, just as the apply
 * button does, showing any UserException through the pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

public class EnterKeyListener extends KeyAdapter {
  final UsersConfigurationPagePane pane;

  public EnterKeyListener(UsersConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void keyPressed(KeyEvent e) {
    // Only a carriage return triggers the invite; every other key is ignored.
    if (e.character == '\r') {
      try {
        UsersConfigurationPagePane.accessInviteUser(this.pane);
        UsersConfigurationPagePane.accessRebuildUserRows(this.pane);
      } catch (UserException ex) {
        this.pane.showError(ex);
      }
    }
  }
}
