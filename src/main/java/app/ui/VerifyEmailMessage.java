/*
 * Message whose detail label comes from the verify-email remove key. Showing its dialog opens
 * nothing; it clears the manager's current message and asks the manager to refresh its views.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class VerifyEmailMessage extends ErrorDetail2 {
    final VerifyEmailMessageManager manager;

    VerifyEmailMessage(VerifyEmailMessageManager manager, String message, boolean important, ResourceIcon icon, ResourceIcon infoIcon) {
        super(message, important, icon, infoIcon);
        this.manager = manager;
    }

    @Override
    public String getDetail() {
        return Messages.getString("VerifyEmailViewMessageFactory.verifyEmail.remove");
    }

    @Override
    public void showDialog(Shell shell) {
        this.manager.currentMessage = null;
        this.manager.refreshViews();
    }
}
