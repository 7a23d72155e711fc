/*
 * Copies the share dialog's current link text to the system clipboard as plain text each time its
 * button is selected.
 */
package app.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyLinkListener extends SelectionAdapter {

    final ShareOnWebDialog dialog;

    CopyLinkListener(ShareOnWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        // A new Clipboard is made per click and disposed right after setContents, which frees its
        // native handle.
        Clipboard c = new Clipboard(dialog.getDisplay());
        String strHtml = dialog.linkText.getText();
        TextTransfer transfer = TextTransfer.getInstance();
        c.setContents(new Object[] { strHtml }, new Transfer[] { transfer });
        c.dispose();
    }

}
