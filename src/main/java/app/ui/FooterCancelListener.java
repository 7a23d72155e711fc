/*
 * On selection, calls okPressed on the footer pane that was given at construction.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class FooterCancelListener extends SelectionAdapter {
    
    final FooterPane footerPane;

    public FooterCancelListener(FooterPane footerPane) {
        this.footerPane = footerPane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        footerPane.okPressed();
    }
    
    
}
