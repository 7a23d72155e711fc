/*
 * Copies the description field's text into the dialog's descriptionValue on every edit; update()
 * and onAction() read that field rather than the widget.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class DescriptionModifyListener implements ModifyListener {

    final EditDetailsDialog dialog;

    DescriptionModifyListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // Runs on every setText as well, including the ones update() makes, so descriptionValue
        // always matches the widget.
        dialog.descriptionValue = dialog.descriptionText.getText();
    }
}
