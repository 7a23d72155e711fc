/*
 * Display-wide key filter that pastes on MOD1+V. stateMask must equal MOD1 exactly, so the key is
 * ignored when Shift or Alt is also held.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PasteImageKeyListener implements Listener
{
    final CreateIconDialog iconDialog;

    
    PasteImageKeyListener(CreateIconDialog iconDialog)
    {
        this.iconDialog = iconDialog;
    }
    
    
    @Override
    public void handleEvent(Event event)
    {
        // 118 = v
        if (event.stateMask == SWT.MOD1 && event.keyCode == 118)
            iconDialog.pasteImage();
    }    
}
