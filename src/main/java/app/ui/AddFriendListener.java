/*
 * On click, opens an identity selection dialog for a user-selection facade created by the access
 * dialog's model, waits until it closes, then reloads the friends table so any grants made there
 * show up.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFriendListener extends SelectionAdapter {

    final ManageFolderAccessDialog page;

    AddFriendListener(ManageFolderAccessDialog page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        UserSelectionFacade userSelection = page.getModel().createDialogPage();
        IdentitySelectionDialog dialog = new IdentitySelectionDialog(page.getShell(), userSelection);
        dialog.open();
        dialog.waitForResult();
        page.reloadFriendsTable();
    }
}
