package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Defines the entry selection listener for the
 * {@link AccessRights} table.
 */
class RunTaskSelectionListener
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
      RunTaskSelectionListener(ManageFolderAccessDialog pane, AccessRights task) {
          this.pane = pane;
          this.task = task;
      }

      /**
       * Asks the user for the password of the selected entry, stores it
       * and reloads the entry table.
       *
       * @param e The selection event that triggered the callback.
       */
      public void widgetSelected(SelectionEvent e) {
          // The whole body sits in one try so that a failure anywhere, including while building
          // the password data, is reported through the pane rather than escaping the SWT callback.
          try {
              PasswordData data = new PasswordData(
                  task.getFolder().getPath(),
                  task.getFolder().getSharePassword()
                );
              PasswordDialog2 box = new PasswordDialog2(pane.getShell(), data);
              box.open();
              // The password is read only after the dialog has finished, so the data object must
              // not be queried before this returns.
              box.waitForResult();
              try {
                  Password2 password = data.getPassword();
                  // Cancelling the dialog surfaces as TaskAbortException from getPassword, which
                  // leaves the stored password unchanged.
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
