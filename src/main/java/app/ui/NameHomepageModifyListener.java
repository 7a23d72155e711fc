/*
 * Copies the homepage field's text into the dialog's homepageValue on every edit; onAction() later
 * sends that value.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameHomepageModifyListener implements ModifyListener {

    final EditDetailsDialog dialog;

    NameHomepageModifyListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        dialog.homepageValue = dialog.homepageText.getText();
    }
}
