/*
 * Switches the folder's access rights to group mode on selection. Private is always cleared, but
 * public is cleared only when the settings are editable; the dialog's buttons are then updated to
 * match.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GroupAccessListener extends SelectionAdapter {
    final AccessRights settings;
    final ManageFolderAccessDialog page;

    GroupAccessListener(ManageFolderAccessDialog page, AccessRights settings) {
        this.page = page;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        settings.setPrivate(false);
        if (settings.isEditable()) {
            settings.setPublic(false);
        }
        page.updateButtons();
    }
}
