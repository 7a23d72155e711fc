/*
 * Clears the local cache when the button is pressed, showing a wait cursor while it works, and
 * then refreshes the pane's properties. If the size reported afterwards is still above zero, it
 * tells the user how much remains, formatted as a size. An IOException from any step is wrapped in
 * a UserException and shown in an error dialog.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.localdata.LocalCachePreferencesPagePane;

import java.io.IOException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class ClearLocalCacheListener extends SelectionAdapter
{
    final Composite parent;
    final LocalDataPageFacade cache;
    final LocalCachePreferencesPagePane pane;
    
    
    public ClearLocalCacheListener(LocalCachePreferencesPagePane pane, Composite parent, LocalDataPageFacade cache)
    {
        this.pane = pane;
        this.parent = parent;
        this.cache = cache;
    }
    
    
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        try
        {
            try
            {
                WidgetFactory.setWaitCursor(parent.getShell());
                cache.clearCache();
                pane.refreshProperties();

                // A size of zero after clearing shows no message.
                if (cache.getCacheSize() > 0)
                {
                    FacadeApplication.getRootApp().showMessage(
                            parent.getShell(), 
                            Messages.getString("LocalDataPreferencesPagePane.Info.Title"),
                            Messages.getString("LocalDataPreferencesPagePane.Info.Subtitle", Formatter.formatSize(cache.getCacheSize())));
                }
            }
            finally
            {
                // The inner finally restores the cursor before the outer catch opens the error
                // dialog.
                WidgetFactory.clearWaitCursor(parent.getShell());
            }            
        }
        catch (IOException ex)
        {
            new ErrorDialog2(parent.getShell(), new UserException(ex)).open();
        }
    }
    
}
