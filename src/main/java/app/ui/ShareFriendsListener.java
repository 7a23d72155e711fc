/*
 * Handles the share-with-friends check box. Checking it opens the identity selection dialog and
 * reloads the friends table afterwards. Unchecking it revokes the grant of every listed friend and
 * reloads the table.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ShareFriendsListener extends SelectionAdapter {
    final ManageFolderAccessDialog page;

    ShareFriendsListener(ManageFolderAccessDialog page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // A disabled button also enters this branch, but the inner check skips it, so its clicks
        // change no grants.
        if (!page.shareFriendsButton.isEnabled() || page.shareFriendsButton.getSelection()) {
            if (page.shareFriendsButton.isEnabled()) {
                UserSelectionFacade userSelection = page.getModel().createDialogPage();
                IdentitySelectionDialog dialog = new IdentitySelectionDialog(page.shareFriendsButton.getShell(), userSelection);
                dialog.open();
                dialog.waitForResult();
                page.reloadFriendsTable();
            }
        } else {
            TableItem[] items = page.friendsTable.getItems();
            for (TableItem item : items) {
                // Each row's data must be an AccessCandidate or null; the cast fails on any other
                // type.
                AccessCandidate data = (AccessCandidate) item.getData();
                if (data != null) {
                    data.setGranted(false);
                }
            }
            page.reloadFriendsTable();
        }
    }
}
