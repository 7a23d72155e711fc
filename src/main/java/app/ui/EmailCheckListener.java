/*
 * Keeps the error dialog's accept checkbox tied to a valid email address.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EmailCheckListener extends SelectionAdapter {

    final ErrorDialog owner;

    EmailCheckListener(ErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Acts only when the box has just become checked; unchecking needs no address.
        if (ErrorDialog.getAcceptButton(this.owner).getSelection()) {
            try {
                DeviceField field = ErrorDialog.getInfo(this.owner).getEmailForm();
                // Opens a prompt on the email field and blocks until it closes.
                TextInputDialog dlg = new TextInputDialog(this.owner.shell, field);
                dlg.open();
                dlg.waitForClose();
                ErrorDialog.getInfo(this.owner).setEmail(field.getValue());
                // The box stays checked only if the stored address is valid.
                ErrorDialog.getAcceptButton(this.owner).setSelection(ErrorDialog.getInfo(this.owner).hasValidEmail());
            } catch (TaskAbortException ex) {
                // An aborted prompt leaves the box unchecked.
                ErrorDialog.getAcceptButton(this.owner).setSelection(false);
            }
        }
    }
}
