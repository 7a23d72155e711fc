/*
 * Copies the tags field's text into the dialog's tagsValue on every edit; onAction() parses it.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TagsModifyListener implements ModifyListener {

    final EditDetailsDialog dialog;

    TagsModifyListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        dialog.tagsValue = dialog.tagsText.getText();
    }
}
