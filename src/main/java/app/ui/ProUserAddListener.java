package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The listener to use for adding new entries to the table.
 */
public class ProUserAddListener
    extends SelectionAdapter
{
      /**
       * The table configuration pane holding the user icons table.
       */
      final ProUsersConfigurationPagePane pane;

      /**
       * Creates a new user add listener for the given
       * table configuration pane.
       *
       * @param pane The table configuration pane with the user icon table.
       */
      public ProUserAddListener(ProUsersConfigurationPagePane pane) {
          this.pane = pane;
      }

      /**
       * Reacts on a selection of the add button. Triggers the creation of
       * a new user table entry.
       *
       * @param e The action event that has been fired by striking
       * the button.
       */
      public void widgetSelected(SelectionEvent e) {
          try {
              // Errors are reported to the user and never propagate out of the callback.
              ProUsersConfigurationPagePane.callShowAddUserDialog(pane);
          }
          catch (UserException ex) {
              pane.showError(ex);
          }
      }

  }
