/*
 * Mirrors the private check box into the folder's access rights: the button's current selection is
 * stored with setPrivate, then the dialog's buttons are updated.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrivateAccessListener extends SelectionAdapter {
    final AccessRights settings;
    final ManageFolderAccessDialog page;

    PrivateAccessListener(ManageFolderAccessDialog page, AccessRights settings) {
        this.page = page;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        boolean selection = page.privateButton.getSelection();
        settings.setPrivate(selection);
        page.updateButtons();
    }
}
