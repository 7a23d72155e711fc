/*
 * Keeps the choose-icon dialog's buttons in step with the table selection. Any selection enables
 * OK. The choose button is enabled only when the first selected row holds a file-backed
 * ThumbnailSource. Default selection enables OK and always disables choose.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

class TableSelectionListener implements SelectionListener
{
    final ChooseIconDialog view;
    
    
    TableSelectionListener(ChooseIconDialog view)
    {
        this.view = view;
    }
    
    
    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
        view.getFooterPane().getOkButton().setEnabled(true);
        view.chooseButton.setEnabled(false);
    }


    @Override
    public void widgetSelected(SelectionEvent e)
    {
        view.getFooterPane().getOkButton().setEnabled(true);
        TableItem[] selection = view.table.getSelection();
        // The checks short-circuit, so an empty selection or null row data is caught before the
        // cast to ThumbnailSource.
        if (selection.length == 0 || 
            selection[0].getData() == null || 
            !((ThumbnailSource)selection[0].getData()).isFileBacked())
        {
            view.chooseButton.setEnabled(false);
        }
        else
        {
            view.chooseButton.setEnabled(true);
        }            
    }
}
