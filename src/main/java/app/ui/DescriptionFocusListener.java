/*
 * Selects all of the description field's text whenever it gains focus, so typing replaces the old
 * value; the dialog adds it only for one preference level.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Keeps the dialog so the handler can reach its package-private descriptionText widget.
 */
class DescriptionFocusListener extends FocusAdapter {
    final EditDetailsDialog dialog;

    DescriptionFocusListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.descriptionText.selectAll();
    }
}
