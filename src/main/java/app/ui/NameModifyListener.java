/*
 * Mirrors the name field into nameValue and turns the OK button on or off to match.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener implements ModifyListener {

    final EditDetailsDialog dialog;

    NameModifyListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        AbstractFileItem2 element = dialog.element;
        dialog.nameValue = dialog.nameText.getText();
        // OK stays enabled for a blank name only for storage nodes opened directly, where
        // onAction() treats blank as clearing the display name.
        dialog.getFooterPane().getOkButton().setEnabled(
                dialog.nameValue.trim().length() != 0 ||
                (element instanceof StorageNode) && !(dialog.source instanceof ItemLink2));
    }
    
}
