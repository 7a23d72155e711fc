/*
 * Opens a message box with the given style, title and message on the shell that DialogManager
 * resolves for the parent control. When no title is given, it falls back to a localized default
 * title.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

class InfoPopupOpener implements Runnable {
    final Control parentControl;

    final int style;

    final String title;

    final String message;

    InfoPopupOpener(DialogManager owner, Control parentControl, int style,
            String title, String message) {
        super();

        this.owner = owner;
        this.parentControl = parentControl;
        this.style = style;
        this.title = title;
        this.message = message;
    }

    public void run() {
        // A null parent is accepted, but a parent that is already disposed causes the popup to be
        // skipped silently.
        if (parentControl != null && parentControl.isDisposed()) {
            return;
        }
        Shell shell = owner.getShellFor(parentControl);
        MessageBox dialog = new MessageBox(shell, style);
        dialog.setText(title == null ? Messages.getString("InfoPopup.title")
                : title); //$NON-NLS-1$
        dialog.setMessage(message);
        dialog.open();
    }

    final DialogManager owner;
}
