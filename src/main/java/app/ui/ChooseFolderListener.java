/*
 * Lets the user pick a folder for the download dialog. Clicking the choose button opens a native
 * directory picker, and the chosen path replaces the text in the field.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

class ChooseFolderListener extends SelectionAdapter
{
  ChooseFolderListener(DownloadFolderDialog folderDialog, Text text)
  {
    this.dialog = folderDialog;
    this.pathText = text;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    DirectoryDialog directoryDialog = new DirectoryDialog(this.dialog.getShell());
    directoryDialog.setText(Messages.getString("DownloadFolderDialog.DirectoryDialog.Title"));
    directoryDialog.setMessage(Messages.getString("DownloadFolderDialog.DirectoryDialog.Subtitle"));
    // The picker starts at the folder currently shown in the field.
    directoryDialog.setFilterPath(this.pathText.getText());
    String selectedPath = directoryDialog.open();
    // open() returns null when the user cancels, so in that case the field keeps its old path.
    if (selectedPath != null)
      this.pathText.setText(selectedPath);
  }

  final Text pathText;
  final DownloadFolderDialog dialog;
}
