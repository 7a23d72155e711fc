/*
 * Footer listener for DeleteAccountDialog that posts a footer refresh to the default display
 * through asyncExec, so invoke may be called from any thread.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.widgets.Display;

class FooterCallback implements FooterListener {

    final DeleteAccountDialog owner;
    final FooterPane footer;
    
    FooterCallback(DeleteAccountDialog owner, FooterPane footer) {
        this.owner = owner;
        this.footer = footer;
    }
    
    @Override
    public void invoke() {
        final Display disp = Display.getDefault();
        disp.asyncExec(new FooterRefreshTask(this));
    }
}
