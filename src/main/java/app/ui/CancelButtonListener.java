/*
 * Cancel handler for ManageDialog that closes the dialog's shell and then calls
 * FacadeApplication.tryClose with false.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelButtonListener extends SelectionAdapter {

    final ManageDialog owner;

    CancelButtonListener(final ManageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.shell.close();
        FacadeApplication.tryClose(false);
    }
}
