package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Defines a selection listener for the friends table of the
 * access management dialog.
 */
class EditPropertiesSelectionListener
    extends SelectionAdapter
{
      /**
       * The pane carrying the friends table.
       */
      final ManageFolderAccessDialog pane;

      /**
       * Creates a new listener.
       *
       * @param pane The pane carrying the friends table.
       */
      EditPropertiesSelectionListener(ManageFolderAccessDialog pane) {
          this.pane = pane;
      }

      /**
       * Updates the folder buttons for the new selection.
       *
       * @param e The action event that triggered the callback.
       */
      public void widgetSelected(SelectionEvent e) {
          // Keeps the folder buttons in step with the current friends selection.
          pane.updateFolderButtons();
      }

      /**
       * Opens the identity selection dialog if the remove button
       * is enabled and reloads the friends table afterwards.
       *
       * @param e The action event that triggered the callback.
       */
      public void widgetDefaultSelected(SelectionEvent e) {
          // A double click does nothing unless the remove button is enabled, so its enabled state
          // acts as the guard for this action too.
          if (pane.removeFriendButton.isEnabled()) {
              UserSelectionFacade facade = pane.getModel().createDialogPage();
              IdentitySelectionDialog dialog = new IdentitySelectionDialog(pane.getShell(), facade);
              dialog.open();
              // The table is reloaded only after the dialog has returned, so it shows whatever the
              // dialog changed.
              dialog.waitForResult();
              // Show the updated table data.
              pane.reloadFriendsTable();
          }
      }

  }
