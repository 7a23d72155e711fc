/*
 * Forwards a widget selection to the footer pane's openHelpLink; a default selection, such as
 * Enter, does nothing.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Passes the help link selection to the footer pane.
 */
public class FooterOkListener implements SelectionListener {
    
    final FooterPane footerPane;

    public FooterOkListener(FooterPane footerPane) {
        this.footerPane = footerPane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        footerPane.openHelpLink();
    }

    /**
     * Left empty on purpose: only a normal selection opens the link.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    
    
}
