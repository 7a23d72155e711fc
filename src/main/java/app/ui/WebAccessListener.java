/*
 * Handles the web access check box. Unchecking clears the folder's secret link. Checking sets one
 * from the folder's existing entry, or from a new Password2 when there is none. Either way the
 * entry table is reloaded.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WebAccessListener extends SelectionAdapter {
    final AccessRights settings;
    final ManageFolderAccessDialog page;

    WebAccessListener(ManageFolderAccessDialog page, AccessRights settings) {
        this.page = page;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // A disabled button also enters this branch, but the inner check skips it, so nothing
        // changes.
        if (!page.webAccessButton.isEnabled() || !page.webAccessButton.getSelection()) {
            if (page.webAccessButton.isEnabled()) {
                settings.updateSecretLink(null);
                page.reloadEntryTable();
            }
        } else {
            Password2 password = null;
            password = page.toEntry(page.getModel().getFolder());
            if (password == null) {
                password = new Password2();
            }
            settings.updateSecretLink(password);
            page.reloadEntryTable();
            // The entry is selected after the reload, so the selection lands in the rebuilt table.
            page.selectEntry(password);
        }
    }
}
