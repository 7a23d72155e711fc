/*
 * Deferred refresh for the storage preferences pane, which goes through the pane's static
 * accessRefresh method.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

/**
 * Refreshes the storage pane unless it has been disposed.
 */
public class StoragePaneRefreshTask implements Runnable
{
    final MyStoragePreferencesPagePane pane;

    
    public StoragePaneRefreshTask(MyStoragePreferencesPagePane pane)
    {
        this.pane = pane;
    }

    
    @Override
    public void run()
    {
        // The task can run after the pane has closed, and touching disposed SWT widgets throws.
        if (!pane.isDisposed())
        {
            MyStoragePreferencesPagePane.accessRefresh(pane);
        }
    }
    
}
