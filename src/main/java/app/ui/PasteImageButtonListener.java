/*
 * Handles the paste button. A normal selection pastes the clipboard image into the icon dialog
 * through pasteImage, while default selection does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PasteImageButtonListener implements SelectionListener
{
    final CreateIconDialog iconDialog;

    
    PasteImageButtonListener(CreateIconDialog iconDialog)
    {
        this.iconDialog = iconDialog;
    }
    
    
    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        iconDialog.pasteImage();
    }
    
}
