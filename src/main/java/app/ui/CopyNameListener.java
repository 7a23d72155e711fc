/*
 * Copies the whole content of the panel's first text field, the LINK row, to the clipboard.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyNameListener extends SelectionAdapter {
    final FileInfoPanel panel;

    CopyNameListener(FileInfoPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Selecting everything first makes copy take the full text rather than any partial
        // selection.
        this.panel.nameText.selectAll();
        this.panel.nameText.copy();
    }
}
