package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * The listener to use for removing entries from the table.
 */
public class ProUserRemoveListener
    extends SelectionAdapter
{
      /**
       * The table configuration pane holding the user icons table.
       */
      final ProUsersConfigurationPagePane pane;

      /**
       * Creates a new entry remove listener.
       *
       * @param pane The table configuration pane with the user icon table.
       */
      public ProUserRemoveListener(ProUsersConfigurationPagePane pane) {
          this.pane = pane;
      }

      /**
       * Reacts on a selection of the remove button.
       *
       * @param e The action event that has been fired by striking
       * the "Remove" button.
       */
      public void widgetSelected(SelectionEvent e) {
          // Find out which entry needs to be removed.
          TableItem[] item = ProUsersConfigurationPagePane.getTable(pane).getSelection();
          // Removal happens only with exactly one row selected.
          if (item.length == 1) {
              // Request an acknowledgement for the removal of the entry.
              String username = item[0].getText(2);
              boolean removeIt = FacadeApplication.getRootApp().confirm(
                  pane.getShell(),
                  Messages.getString("UsersConfigurationPagePane.removeConfirmation.title"),
                  Messages.getString("UsersConfigurationPagePane.removeConfirmation.question", username)
                );
              if (removeIt) {
                  // Attempt to remove the entry.
                  try {
                      // The model entry is removed first, so a failure there leaves the table row
                      // in place.
                      ProUsersConfigurationPagePane.callRemoveUser(pane, (UserEntry)item[0].getData());
                      ProUsersConfigurationPagePane.getTable(pane).remove(ProUsersConfigurationPagePane.getTable(pane).indexOf(item[0]));
                      ProUsersConfigurationPagePane.callResizeColumns(pane);
                      // Refreshes the pane state after the row count has changed.
                      ProUsersConfigurationPagePane.callUpdateToolItems(pane);
                  }
                  catch (UserException ex) {
                      pane.showError(ex);
                  }
              }
          }
      }

  }
