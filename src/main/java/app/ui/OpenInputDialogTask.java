/*
 * Opens a MessageDialog with a title, caption, description and confirm label on the shell that
 * DialogManager resolves for the parent control. It waits for the dialog to finish and then stores
 * the dialog's footer state in the caller's result array.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class OpenInputDialogTask implements Runnable {
    final Control parent;

    final String title;

    final String caption;

    final String description;

    final String confirmLabel;

    final int style;

    final boolean[] result;

    OpenInputDialogTask(DialogManager owner, Control parent, String title,
            String caption, String description, String confirmLabel,
            int style, boolean[] result) {
        super();

        this.owner = owner;
        this.parent = parent;
        this.title = title;
        this.caption = caption;
        this.description = description;
        this.confirmLabel = confirmLabel;
        this.style = style;
        this.result = result;
    }

    public void run() {
        Shell shell = owner.getShellFor(parent);
        MessageDialog dialog = new MessageDialog(shell, title, caption, description,
                confirmLabel, style);
        dialog.open();
        // waitForResult comes after open and before the result is read, so result[0] reflects the
        // dialog's state once waiting ends.
        dialog.waitForResult();
        result[0] = dialog.isFooterActive();
    }

    final DialogManager owner;
}
