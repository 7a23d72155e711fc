/*
 * On any event it is registered for, moves keyboard focus to the users pane's scrolled composite.
 * The event itself is not inspected.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class FocusHandler implements Listener {
  final UsersConfigurationPagePane pane;

  public FocusHandler(UsersConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void handleEvent(Event event) {
    UsersConfigurationPagePane.accessScrolledComposite(pane).setFocus();
  }
}
