/*
 * Revokes access for every selected row of the friends table whose data is an AccessCandidate,
 * then reloads the table; rows holding other data or null are skipped by the instanceof check.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class RemoveFriendListener extends SelectionAdapter {
    final ManageFolderAccessDialog page;

    RemoveFriendListener(ManageFolderAccessDialog page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        for (TableItem item : page.friendsTable.getSelection()) {
            if (item.getData() instanceof AccessCandidate) {
                ((AccessCandidate) item.getData()).setGranted(false);
            }
        }
        page.reloadFriendsTable();
    }
}
