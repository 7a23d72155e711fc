/*
 * A double-click on the icon table confirms the dialog as if OK had been pressed, through the
 * footer pane. Mouse presses and releases on their own do nothing.
 */
package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class TableDoubleClickListener implements MouseListener
{
    final ChooseIconDialog view;
    
    
    TableDoubleClickListener(ChooseIconDialog view)
    {
        this.view = view;
    }
    
    
    @Override
    public void mouseDoubleClick(MouseEvent e)
    {
        view.getFooterPane().okPressed();
    }
    
    
    @Override
    public void mouseDown(MouseEvent e)
    {
    }
    
    
    @Override
    public void mouseUp(MouseEvent e)
    {
    }
    
}
