/*
 * On every edit, copies the name field's text into the model and refreshes the dialog, so the
 * validation message and OK button follow each keystroke.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameFieldModifyListener implements ModifyListener {
    final CreateBusinessGroupDialog dialog;

    NameFieldModifyListener(CreateBusinessGroupDialog createBusinessGroupDialog) {
        this.dialog = createBusinessGroupDialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        this.dialog.getModel().setName(this.dialog.nameText.getText());
        this.dialog.refresh();
    }
}
