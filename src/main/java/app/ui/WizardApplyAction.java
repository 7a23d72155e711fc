/*
 * Selection listener for a wizard footer's apply button. It shows a wait cursor on the composite's
 * shell, runs the model's apply, then restores the default cursor. A UserException is shown in an
 * error dialog over the shell.
 */
package app.ui;

import com.lanladex.presentation.wizard.WizardFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class WizardApplyAction extends SelectionAdapter
{
    final Composite composite;
    final WizardModel action;
    final WizardFooterPane pane;


    public WizardApplyAction( WizardFooterPane pane, Composite composite, WizardModel action )
    {
        super();
        this.pane = pane;
        this.composite = composite;
        this.action = action;
    }


    @Override
    public void widgetSelected( SelectionEvent e )
    {
        try
        {
            try
            {
                this.composite.getShell().setCursor( this.pane.getDisplay().getSystemCursor( SWT.CURSOR_WAIT ) );
                this.action.apply();
            }
            finally
            {
                // The cursor is reset only if the composite and its shell still exist, since apply
                // may have disposed them.
                if ( !this.composite.isDisposed() && !this.composite.getShell().isDisposed() )
                {
                    this.composite.getShell().setCursor( null );
                }
            }
        }
        catch ( java.lang.InterruptedException ex )
        {
            // Only the thread's interrupt flag is restored, so code further up can still see the
            // interruption; no dialog is shown.
            Thread.currentThread().interrupt();
        }
        catch ( UserException feedback )
        {

            new ErrorDialog2( this.composite.getShell(), feedback ).open();
        }
    }
}
