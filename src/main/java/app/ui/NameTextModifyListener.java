/*
 * Enables OK only while the name field holds non-blank text; for example, three spaces trim to
 * empty and disable it.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameTextModifyListener implements ModifyListener {
    final EditDetailsDialog2 dialog;

    NameTextModifyListener(EditDetailsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        this.dialog.getFooterPane().getOkButton().setEnabled(this.dialog.text.getText().trim().length() != 0);
    }
}
