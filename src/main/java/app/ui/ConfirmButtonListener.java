/*
 * Confirm handler for ManageDialog that closes the dialog's shell, then has the root presenter
 * show login with a new LoginService built from the shared settings.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmButtonListener extends SelectionAdapter {

    final ManageDialog owner;

    ConfirmButtonListener(final ManageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.shell.close();
        final DialogPresenter root = FacadeApplication.getRootApp();
        root.showLogin(null, new LoginService(SettingsHolder.getInstance()));
    }
}
