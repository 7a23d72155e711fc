/*
 * Pushes a row's checkbox state into whichever filter rule the row holds when the click arrives,
 * so toggles follow a rule set later by setNode.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FileCheckboxListener extends SelectionAdapter {

    final FileCheckboxRow row;

    FileCheckboxListener(FileCheckboxRow row) {
        super();
        this.row = row;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        row.node.setActive(row.checkbox.getSelection());
    }

}
