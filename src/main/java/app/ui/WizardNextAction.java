/*
 * Selection listener for a wizard's next button. Under a wait cursor it calls the model's
 * beforeNext and then next, and closes the shell when next returns true. A TaskAbortException is
 * swallowed, so a cancelled step leaves the wizard open, while a UserException opens an error
 * dialog.
 */
package app.ui;

import com.lanladex.presentation.wizard.WizardFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class WizardNextAction extends SelectionAdapter
{
    final Composite composite;
    final WizardModel action;
    final WizardFooterPane pane;


    public WizardNextAction( WizardFooterPane pane, Composite composite, WizardModel action )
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
            boolean nextval = false;
            try
            {
                this.composite.getShell().setCursor( this.pane.getDisplay().getSystemCursor( SWT.CURSOR_WAIT ) );
                this.action.beforeNext();
                // If beforeNext disposed the composite, the method returns at once. The finally
                // block still runs but skips the cursor, and no close is attempted.
                if ( this.composite.isDisposed() )
                    return;

                nextval = this.action.next();
            }
            catch ( java.lang.InterruptedException ex )
            {
                // An interruption counts as finishing the step: the interrupt flag is restored and
                // the shell is closed below.
                nextval = true;
                Thread.currentThread().interrupt();
            }
            finally
            {
                if ( !this.composite.isDisposed() && !this.composite.getShell().isDisposed() )
                {
                    this.composite.getShell().setCursor( null );
                }
            }
            if ( nextval == true )
            {
                // Closes the shell that holds the footer's next button.
                WizardFooterPane.getNextButton( this.pane ).getShell().close();
            }
        }
        catch ( TaskAbortException cancel )
        {
            // do nothing
        }
        catch ( UserException feedback )
        {

            new ErrorDialog2( this.composite.getShell(), feedback ).open();
        }
    }
}
