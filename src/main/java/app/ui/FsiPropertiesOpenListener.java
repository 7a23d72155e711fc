/*
 * Opens the connection options dialog on the pane's shell, backed by a TestStatusPane built from
 * the application settings. A UserException from building or opening the dialog is shown in an
 * error dialog on the same shell.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.general.FsiPropertiesPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class FsiPropertiesOpenListener extends SelectionAdapter
{
    final FsiPropertiesPane pane;
    
    
    public FsiPropertiesOpenListener(FsiPropertiesPane pane)
    {
        this.pane = pane;
    }
    

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        try
        {
            TestStatusPane c = new TestStatusPane(FacadeApplication.getSettings());
            new ConnectionOptionsDialog(pane.getShell(), c).open();
        }
        catch (UserException ex)
        {
            new ErrorDialog2(pane.getShell(), ex).open();
        }
    }
    
}
