/*
 * Runnable that carries a control, title and message so a message can be shown in a later run; run
 * passes them to the root application's showMessage and never reads the stored dialog.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class DialogMessageTask implements Runnable {
    final Control control;
    final String title;
    final String message;
    final DialogBase dialog;

    DialogMessageTask(DialogBase dialog, Control control, String title, String message) {
        this.dialog = dialog;
        this.control = control;
        this.title = title;
        this.message = message;
    }

    public void run() {
        FacadeApplication.getRootApp().showMessage(control, title, message);
    }
}
