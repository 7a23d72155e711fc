package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Defines the entry selection listener for the
 * {@link AccessRights} table.
 */
class ExecuteTaskSelectionListener
    extends SelectionAdapter
{
      /**
       * The {@link AccessRights} task carrying the selected entry.
       */
      final AccessRights task;

      /**
       * The pane carrying the {@link AccessRights} entry table.
       */
      final ManageFolderAccessDialog pane;

      /**
       * Creates a new selection listener for the
       * {@link AccessRights} table.
       *
       * @param pane The pane carrying the {@link AccessRights} entry table.
       * @param task The {@link AccessRights} entry carrying the folder setting.
       */
      ExecuteTaskSelectionListener(ManageFolderAccessDialog pane, AccessRights task) {
          this.pane = pane;
          this.task = task;
      }

      /**
       * Updates the entry buttons when a new table entry is selected.
       *
       * @param e The selection event that triggered the callback.
       */
      public void widgetSelected(SelectionEvent e) {
          // A single click only refreshes the buttons, and editing happens on a double click.
          pane.updateEntryButtons();
      }

      /**
       * If the edit button is enabled, asks the user for the password of
       * the selected entry, stores it and reloads the entry table.
       *
       * @param e The selection event that triggered the callback.
       */
      public void widgetDefaultSelected(SelectionEvent e) {
          // A double click edits only while the edit button is enabled, so the same rule applies
          // as for the button.
          if (pane.editEntryButton.isEnabled()) {
              try {
                  PasswordData data = new PasswordData(
                      task.getFolder().getPath(),
                      task.getFolder().getSharePassword()
                    );
                  PasswordDialog2 box = new PasswordDialog2(pane.getShell(), data);
                  box.open();
                  // Blocks until the dialog has finished; the password is read from the data
                  // object only afterwards.
                  box.waitForResult();
                  try {
                      Password2 password = data.getPassword();
                      // A cancelled dialog throws TaskAbortException from getPassword, and in that
                      // case no password is stored but the table is still reloaded.
                      task.updateSecretLink(password);
                  }
                  catch (TaskAbortException ex) {
                      // The user has cancelled the dialog.
                  }
                  // Show the result of the user's operation.
                  pane.reloadEntryTable();
              }
              catch (ContentException ex) {
                  pane.showError(new UserException(ex));
              }
          }
      }

  }
