/*
 * Close button handler. It goes through FragmentToBlobDialog.close, which posts the shell close as
 * a task instead of closing inline.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogCloseListener extends SelectionAdapter {
    final FragmentToBlobDialog dialog;

    DialogCloseListener(FragmentToBlobDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.close();
    }
}
