/*
 * When the name field gains focus, defers the selection through asyncExec, so
 * SelectNameTextRunnable runs after the current focus event has been handled.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class NameFieldFocusListener extends FocusAdapter {
    final CreateBusinessGroupDialog dialog;

    NameFieldFocusListener(CreateBusinessGroupDialog createBusinessGroupDialog) {
        this.dialog = createBusinessGroupDialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        super.focusGained(e);
        this.dialog.getDisplay().asyncExec(new SelectNameTextRunnable(this));
    }
}
