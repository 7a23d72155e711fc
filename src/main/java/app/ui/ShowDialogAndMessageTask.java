/*
 * Makes sure the login dialog in DialogManager.feedbackWindow is showing: it creates one without a
 * preset path if needed, or focuses the existing one. It then opens an error message box with the
 * given title and message over that dialog's shell.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

class ShowDialogAndMessageTask implements Runnable {
    final String title;

    final String message;

    final LoginService callback;

    ShowDialogAndMessageTask(DialogManager owner, LoginService callback,
            String title, String message) {
        super();

        this.owner = owner;
        this.callback = callback;
        this.title = title;
        this.message = message;
    }

    public void run() {
        if (owner.feedbackWindow == null || owner.feedbackWindow.isDisposed()) {
            LoginFacade model = new LoginFacade(owner, owner.appInfo, null,
                    callback);
            owner.feedbackWindow = new LoginDialog(model);
            model.init();
            owner.feedbackWindow.addDisposeListener(new ViewDisposeListener(this));
            owner.feedbackWindow.open();
        } else {
            owner.feedbackWindow.grabFocus();
        }

        // The message box opens only after one of the branches above has set feedbackWindow, since
        // it is parented to that dialog's shell.
        MessageBox dialog = new MessageBox(owner.feedbackWindow.getShell(),
                SWT.ICON_ERROR);
        dialog.setText(title);
        dialog.setMessage(message);
        dialog.open();
    }

    final DialogManager owner;
}
