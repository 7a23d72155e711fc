/*
 * Removes the paste key filter from the display when the icon dialog's content is disposed, so the
 * display-wide filter stops firing. It must be given the same listener instance that was added.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Listener;

class FilterRemovalListener implements DisposeListener
{
    final Listener filter;
    final CreateIconDialog iconDialog;
    
    
    FilterRemovalListener(CreateIconDialog iconDialog, Listener filter)
    {
        this.iconDialog = iconDialog;
        this.filter = filter;
    }
    
    
    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        iconDialog.getDisplay().removeFilter(SWT.KeyDown, filter);
    }
    
}
