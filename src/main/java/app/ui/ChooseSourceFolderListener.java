package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Callback for selecting the source folder.
 */
class ChooseSourceFolderListener
    extends SelectionAdapter
{
      /**
       * The properties dialog showing the source fields.
       */
      final BackupPropertiesDialog dialog;
      
      /**
       * The backup object being reconnected with this source folder.
       */
      final BackupPropertiesFacade backup;

                            /**
                            * Creates a new listener for choosing the source folder of the given backup.
                            *
                            * @param dialog The properties dialog showing the source fields.
                            * @param backup The backup object being reconnected.
                            */
      ChooseSourceFolderListener(BackupPropertiesDialog dialog, BackupPropertiesFacade backup) {
          this.dialog = dialog;
          this.backup = backup;
      }

                            /**
                            * Lets the user choose a new source folder and, after confirmation,
                            * shows it together with the account name in the dialog.
                            *
                            * @param e The event that has triggered the callback.
                            */
      public void widgetSelected(SelectionEvent e) {
          // Flushes pending notifications before the modal directory dialog blocks.
          FacadeApplication.getService(BackupConfig.class).flush();
          DirectoryDialog fileChooser = new DirectoryDialog(dialog.getShell());
          // Starts browsing at the nearest existing path, since the current source folder may no
          // longer exist.
          fileChooser.setFilterPath(FileUtil.nearestExistingPath(dialog.sourceFolderText.getText()));
          fileChooser.setText(Messages.getString("FileAddBackupFolderAction.title1"));
          fileChooser.setMessage(Messages.getString("FileAddBackupFolderAction.selectFolderMessage"));
          String path = fileChooser.open();
          // A null path means the user cancelled the directory dialog.
          if (path != null) {
        	  boolean okay = FacadeApplication.getRootApp().confirm(dialog.getShell(), Messages
        			  									.getString("BackupPropertiesWindow.ChangeSource"), Messages
        			  									.getString("BackupPropertiesWindow.ChangeSource.message"));
        	  if (okay) {
        		  // Changing the source also switches the computer field to this account name,
        		  // because the folder chosen here lies on this computer.
        		  dialog.sourceComputerText.setText(backup.getAccountName());
        		  // Only the text fields change here; nothing is stored until apply.
        		  dialog.sourceFolderText.setText(path);
        	  }
          }
      }

  }
