/*
 * Lets the user pick the data folder. It opens a directory dialog that starts at the current
 * folder and uses the settings' texts as title and message, then stores the choice in the
 * settings. If the user cancels, nothing changes. If the settings reject the folder, an error
 * dialog is shown and the text field keeps its old contents.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.localdata.LocalCachePreferencesPagePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

public class DirectoryChooserListener extends SelectionAdapter
{
    final Composite parent;
    final DataFolderPage settings;
    final Text pathText;
    final LocalCachePreferencesPagePane pane;
    
    
    public DirectoryChooserListener(LocalCachePreferencesPagePane pane, Composite parent, DataFolderPage settings, Text pathText)
    {
        this.pane = pane;
        this.parent = parent;
        this.settings = settings;
        this.pathText = pathText;
    }
    
    
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        DirectoryDialog dlg = new DirectoryDialog(parent.getShell(), SWT.NONE);
        dlg.setFilterPath(settings.getFolder());
        dlg.setText(settings.getWarningText());
        dlg.setMessage(settings.getHelpText());
        String dir = dlg.open();
        
        if (dir == null)
        {
            // DirectoryDialog.open returns null when the user cancels.
            return;
        }
        
        try
        {
            settings.setFolder(dir);
            // The field shows what the settings hold after setFolder, not the raw string from the
            // dialog.
            pathText.setText(settings.getFolder());
        }
        catch (UserException ex)
        {
            new ErrorDialog2(parent.getShell(), ex).open();
        }
    }
    
}
