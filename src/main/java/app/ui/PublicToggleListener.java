/*
 * Copies the public checkbox state into the access rights only when they are editable, then always
 * lets the dialog update its buttons.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class PublicToggleListener extends SelectionAdapter {
    final AccessRights rights;
    final ManageFolderAccessDialog panel;

    PublicToggleListener(ManageFolderAccessDialog panel, AccessRights rights) {
        this.panel = panel;
        this.rights = rights;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Button bPublic = panel.publicButton;
        // Rights that are not editable keep their value even though the checkbox was toggled.
        if (rights.isEditable()) {
            rights.setPublic(bPublic.getSelection());
        }
        panel.updateButtons();
    }

}
