/*
 * Passes the selection event's text to the footer pane's onMessage; for an SWT Link, that text is
 * the target of the clicked link segment.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class FooterTextListener extends SelectionAdapter {
    
    final FooterPane footerPane;

    public FooterTextListener(FooterPane footerPane) {
        this.footerPane = footerPane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        footerPane.onMessage(e.text);
    }
    
    
}
