/*
 * Calls WidgetFactory.blockUntilDisposed on the dialog's shell; run returns only after that call
 * returns.
 */
package app.ui;

class ShellCenterRunnable implements Runnable {
    
    final BaseDialog dialog;

    ShellCenterRunnable(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        WidgetFactory.blockUntilDisposed(dialog.shell);
    }
    
    
}
