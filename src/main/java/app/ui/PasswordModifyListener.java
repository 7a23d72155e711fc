/*
 * Validates the key typed in the share dialog on each edit. A changed key becomes a new Password2;
 * on success the error is cleared, OK is enabled and the dialog is refreshed. A CharCodeException
 * shows an error and disables OK.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordModifyListener implements ModifyListener {
    
    final ShareOnWebDialog dialog;
    
    PasswordModifyListener(ShareOnWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent ev) {
        // Rebuilding is skipped when the text already equals the current password, for example
        // after refresh writes the key back, so refresh does not call itself again.
        boolean updateNeeded = !dialog.sharePassword.getPassword().equals(dialog.keyText.getText());
        try {
            if (updateNeeded) {
                dialog.sharePassword = new Password2(dialog.keyText.getText(), true);
            }
            // removes the error message if we got here
            dialog.setPendingMessage(null, null);
            dialog.getFooterPane().getOkButton().setEnabled(true);
            dialog.showPendingMessage();
            if (updateNeeded) {
                dialog.refresh();
            }
        } catch (CharCodeException ex) {
            // The checks run in order: "a b" (3 characters) gets TooShort, while "ab c" (4
            // characters) gets NoWhitespaces.
            if (dialog.keyText.getText().length() < 4) {
                dialog.setPendingMessage(MessageLevel.ERROR, Messages.getString("ShareOnWebDialog.TooShort"));
            } else if (dialog.keyText.getText().contains(" ")) {
                dialog.setPendingMessage(MessageLevel.ERROR, Messages.getString("ShareOnWebDialog.NoWhitespaces"));
            } else {
                dialog.setPendingMessage(MessageLevel.ERROR, Messages.getString("ShareOnWebDialog.Invalid"));
            }
            dialog.getFooterPane().getOkButton().setEnabled(false);
            dialog.showPendingMessage();
        }

    }
}
