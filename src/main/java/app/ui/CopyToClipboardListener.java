/*
 * Copies the sharing status's plain text to the status pane's clipboard when its menu item is
 * selected, reaching the pane through the menu listener that created it.
 */
package app.ui;

import com.lanladex.presentation.browser.context.SharingStatusPane;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyToClipboardListener extends SelectionAdapter {
    final SharingStatusMenuListener menuListener;
    
    CopyToClipboardListener(SharingStatusMenuListener menuListener) {
        this.menuListener = menuListener;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        TextTransfer textTransfer = TextTransfer.getInstance();
        // The data and transfer arrays are parallel: one plain-text entry under the single
        // TextTransfer.
        SharingStatusPane.getClipboard(menuListener.statusPane).setContents(
            new Object[] { SharingStatusPane.getSharingStatus(
                menuListener.statusPane).getPlainText() }, new Transfer[] {
                    textTransfer });
    }
}
