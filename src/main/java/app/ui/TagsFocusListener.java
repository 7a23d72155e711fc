/*
 * Selects all of the tags field's text whenever it gains focus, so typing replaces the old list.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TagsFocusListener extends FocusAdapter {
    final EditDetailsDialog dialog;

    TagsFocusListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.tagsText.selectAll();
    }
}
