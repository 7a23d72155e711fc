/*
 * Copies the "not again" checkbox state into the DropMetaDialog's notAgain field on each
 * selection, so the dialog can report it after closing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class NotAgainListener extends SelectionAdapter {

    NotAgainListener(DropMetaDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // Each toggle overwrites the field, so the last state wins.
        dialog.notAgain = button.getSelection();
    }

    final Button button;
    final DropMetaDialog dialog;
}
