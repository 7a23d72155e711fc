/*
 * Shows a Yes/No question box on the shell that DialogManager finds for the given control. The
 * answer goes into the first slot of the caller's result array, so the caller can read it after
 * run returns.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Control;

class ConfirmDialogTask implements Runnable {
    final Control parent;

    final String title;

    final String message;

    final boolean[] result;

    ConfirmDialogTask(DialogManager owner, Control parent, String title,
            String message, boolean[] result) {
        super();

        this.owner = owner;
        this.parent = parent;
        this.title = title;
        this.message = message;
        this.result = result;
    }

    public void run() {
        MessageBox dialog = new MessageBox(owner.getShellFor(parent), SWT.YES
                | SWT.NO | SWT.ICON_QUESTION);
        dialog.setText(title);
        dialog.setMessage(message);

        int rc = dialog.open();
        // Only an explicit Yes stores true; No, or closing the box, stores false.
        result[0] = rc == SWT.YES;
    }

    final DialogManager owner;
}
