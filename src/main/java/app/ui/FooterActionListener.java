/*
 * Handles a footer button selection by calling the footer pane's cancelPressed. A UserException is
 * shown to the user in an ErrorDialog2 attached to the parent composite's shell.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class FooterActionListener extends SelectionAdapter {
    
    final FooterPane footerPane;
    
    final Composite parentComposite;

    public FooterActionListener(FooterPane footerPane, Composite parentComposite) {
        this.footerPane = footerPane;
        this.parentComposite = parentComposite;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            footerPane.cancelPressed();
        } catch (UserException t) {
            ErrorDialog2 d = new ErrorDialog2(parentComposite.getShell(), t);
            d.open();
        } catch (InterruptedException ie) {
            // The thread's interrupt flag is restored, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
    
    
    
}
